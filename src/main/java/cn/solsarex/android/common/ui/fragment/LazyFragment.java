/*
 * Runs onLazyLoad once per created view, at the first moment the fragment is resumed, has its view
 * and is marked visible. Both onResume and setUserVisibleHint re-check, since either condition may
 * become true last.
 */
package cn.solsarex.android.common.ui.fragment;

/**
 * 第一次对用户可见 (已 resume 且 userVisibleHint 为 true) 时调用一次 onLazyLoad()
 */
public abstract class LazyFragment extends BaseFragment {

    private boolean lazyLoaded;

    @Override
    public void onResume() {
        super.onResume();
        checkLazyLoad();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 新建的 view 重新加载
        lazyLoaded = false;
    }

    @SuppressWarnings("deprecation")
    private void checkLazyLoad() {
        if (!lazyLoaded && isResumed() && getUserVisibleHint() && getView() != null) {
            // The flag is set before onLazyLoad, so a re-entrant check from inside that call
            // cannot fire it a second time.
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * onLazyLoad() 是否已调用
     */
    protected boolean isLazyLoaded() {
        return lazyLoaded;
    }

    protected void onLazyLoad() {
    }
}
