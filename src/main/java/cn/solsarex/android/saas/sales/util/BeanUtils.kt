/*
 * Copies same-named fields through the common BeanUtils. The exclude variant first records the
 * excluded fields' current values on the target by reflection. It then runs the full copy and
 * writes those recorded values back.
 */
package cn.solsarex.android.saas.sales.util

/**
 * 复制同名字段的值 (见 cn.solsarex.android.common.util.BeanUtils)
 */
object BeanUtils {

    @JvmStatic
    fun copyProperties(source: Any?, target: Any?) {
        cn.solsarex.android.common.util.BeanUtils.copyProperties(source, target)
    }

    /**
     * 同 [copyProperties], 但 [excludes] 中的字段保留 target 原来的值
     */
    @JvmStatic
    fun copyPropertiesExclude(source: Any?, target: Any?, vararg excludes: String) {
        if (source == null || target == null) return
        val kept = ArrayList<Pair<java.lang.reflect.Field, Any?>>()
        var c: Class<*>? = target.javaClass
        // Walking up the superclasses keeps inherited fields with an excluded name too.
        while (c != null && c != Any::class.java) {
            for (field in c.declaredFields) {
                if (field.name in excludes) {
                    field.isAccessible = true
                    kept.add(field to field.get(target))
                }
            }
            c = c.superclass
        }
        copyProperties(source, target)
        for ((field, value) in kept) {
            try {
                // Failures here are swallowed, so such a field keeps the copied value.
                field.set(target, value)
            } catch (ignored: Exception) {
            }
        }
    }
}
