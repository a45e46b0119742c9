/*
 * Lets the user choose one of four product types and returns the choice as display text in the
 * "type" extra with RESULT_OK, then closes. The search screen opens it with request code 4169 and
 * maps the returned text to a type id. An int extra of 1 under "hide_type1" hides the second
 * option.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.saas.sales.R;

public class ProductTypeSelectActivity extends ToolbarActivity {

    @BindView(R.id.tv_type_0)
    TextView tv_type_0;
    @BindView(R.id.tv_type_1)
    TextView tv_type_1;
    @BindView(R.id.tv_type_2)
    TextView tv_type_2;
    @BindView(R.id.tv_type_3)
    TextView tv_type_3;
    private Unbinder unbinder;

    /**
     * Request code 4169 is the one GoodReportSearchActivity's onActivityResult checks for the type
     * result.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ProductTypeSelectActivity.class);
        activity.startActivityForResult(intent, 4169);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_type_select);
        unbinder = ButterKnife.bind(this);
        // Defaults to 0 when the extra is absent, which is the case for the startActivity helper
        // above, so all four options show unless the caller passes 1.
        int hide_type1 = getIntent().getIntExtra("hide_type1", 0);
        if (hide_type1 == 1){
            tv_type_1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick({R.id.tv_type_0, R.id.tv_type_1, R.id.tv_type_2, R.id.tv_type_3})
    public void onClick(View view) {
        Intent intent = new Intent();
        // The four strings must match the cases in the search screen's type mapping exactly; any
        // other text would leave its type id unchanged.
        switch (view.getId()) {
            case R.id.tv_type_0:
                intent.putExtra("type","全部");
                break;
            case R.id.tv_type_1:
                intent.putExtra("type","自营非批");
                break;
            case R.id.tv_type_2:
                intent.putExtra("type","自营批");
                break;
            case R.id.tv_type_3:
                intent.putExtra("type","代卖");
                break;
        }
        // Every tap ends with RESULT_OK. Leaving with the back button returns no result, so the
        // caller's selection stays as it was.
        setResult(RESULT_OK,intent);
        finish();
    }
}
