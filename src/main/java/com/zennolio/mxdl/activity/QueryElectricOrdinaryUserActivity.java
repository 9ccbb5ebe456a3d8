/*
 * Reads a consumer record and a JSON arrears list from Intent extras and shows name, number,
 * address and balance. A positive amount is treated as arrears: its sign is flipped, it is shown
 * in red, and get fills contentLY with a totals row followed by one row per month. Amounts arrive
 * in hundredths and are divided by 100 for display.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvitra.android.util.ResponseMessage_80;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 普通用户电费查询：户名、户号、地址、余额，欠费时列出合计及每月明细
 */
public class QueryElectricOrdinaryUserActivity extends Activity {
    private String name, num, dizhi, money, ITEM;
    /**
     * Running totals summed over every month in get; they start at 0.0 and are never reset.
     */
    private Double QFXQFJE = 0.0, WYJ = 0.0, DL = 0.0, money1;
    private TextView consumername, moneyzf, consumermoney, consumernum, consumerdizhi;
    private ImageView backbtn;
    private LinearLayout contentLY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.query_electric_ordinary_user);
        init();
    }

    void init() {
        Bundle budle = this.getIntent().getExtras();
        ResponseMessage_80 consumer = (ResponseMessage_80) budle.getSerializable("consumer");
        ITEM = budle.getString("item");
        name = consumer.getCLM();
        num = consumer.getJFH();
        dizhi = consumer.getQFI();
        // Must be a numeric string; parseDouble throws on null or other text.
        money = consumer.getQFM();
        //返回string 122000 122000表示1220元
        money1 = Double.parseDouble(money);

        //余额
        if (money1 > 0) {
            // Arrears are shown negative: e.g. 122000 becomes -122000 and is shown as ￥-1220.0元.
            money1 = money1 * -1;
            moneyzf = (TextView) findViewById(R.id.moneyzf);
            moneyzf.setText("当前欠费:");
            consumermoney = (TextView) findViewById(R.id.consumermoney);
            // contentLY is looked up only in this branch, which is also the only one that calls
            // get.
            contentLY = (LinearLayout) findViewById(R.id.contentLY);
            consumermoney.setText("￥" + money1 / 100 + "元");
            consumermoney.setTextColor(Color.RED);
            get(ITEM);
        } else if (money1 <= 0) {
            // A credit or zero balance is shown as non-negative: e.g. -5000 becomes 5000 and shows
            // ￥50.0元.
            if (money1 < 0)
                money1 = money1 * -1;
            consumermoney = (TextView) findViewById(R.id.consumermoney);
            consumermoney.setText("￥" + money1 / 100 + "元");
        }

        consumername = (TextView) findViewById(R.id.consumername);
        consumernum = (TextView) findViewById(R.id.consumernum);
        consumerdizhi = (TextView) findViewById(R.id.consumerdizhi);
        consumerdizhi.setMovementMethod(ScrollingMovementMethod.getInstance());

        //返回按钮
        backbtn = (ImageView) findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        consumername.setText(name);
        consumernum.setText(num);
        consumerdizhi.setText(dizhi);
    }

    //获取欠费明细：第一行合计，其后每月一行
    void get(String item) {
        contentLY.removeAllViews();
        try {
            JSONArray array = new JSONArray(item);
            // One more pass than entries: pass 0 is the totals row and pass i shows entry i-1, so
            // 3 months give 4 rows.
            for (int i = 0; i < array.length() + 1; i++) {
                LinearLayout llyout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cs_powr_payment_item, null);
                //合计
                if (i == 0) {
                    for (int y = 0; y < array.length(); y++) {
                        // qfxqfje, wyj and dl are strings parsed as doubles; a missing key throws
                        // JSONException and stops the remaining rows, while non-numeric text
                        // throws NumberFormatException, which this catch does not handle.
                        QFXQFJE = QFXQFJE + Double.parseDouble(array.getJSONObject(y).getString("qfxqfje"));
                        WYJ = WYJ + Double.parseDouble(array.getJSONObject(y).getString("wyj"));
                        DL = DL + Double.parseDouble(array.getJSONObject(y).getString("dl"));
                    }
                    TextView txtwyjje = (TextView) llyout.findViewById(R.id.txtwyjje),
                            txtydl = (TextView) llyout.findViewById(R.id.txtydl),
                            txtdfje = (TextView) llyout.findViewById(R.id.txtdfje);
                    txtydl.setText("总用电量：" + DL);
                    // Money amounts are divided by 100, but the summed dl is shown as is.
                    txtdfje.setText((QFXQFJE / 100) + "");
                    txtwyjje.setText((WYJ / 100) + "");
                }
                else {
                    //每月明细
                    TextView txttitle = (TextView) llyout.findViewById(R.id.txttitle);
                    txttitle.setBackgroundResource(R.drawable.thbgb);
                    // Each month row is titled with that entry's yf value.
                    txttitle.setText(array.getJSONObject(i - 1).getString("yf"));
                    ((TextView) llyout.findViewById(R.id.txtwyj)).setText("违约金:");
                    ((TextView) llyout.findViewById(R.id.txtwyjje)).setText((Double.parseDouble(array.getJSONObject(i - 1)
                            .getString("wyj")) / 100) + "");
                    ((TextView) llyout.findViewById(R.id.txtydl)).setText("用电量:" + array.getJSONObject(i - 1).getString("dl"));
                    ((TextView) llyout.findViewById(R.id.txtdf)).setText("电费:");
                    ((TextView) llyout.findViewById(R.id.txtdfje)).setText((Double.parseDouble(array.getJSONObject(i - 1)
                            .getString("bj")) / 100) + "");
                }
                // A row is added only after all its fields are set, so an exception leaves the
                // earlier rows in place.
                contentLY.addView(llyout);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
