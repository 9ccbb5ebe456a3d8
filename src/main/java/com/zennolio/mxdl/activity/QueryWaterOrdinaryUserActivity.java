/*
 * Shows one water customer's account, taken from the launching Intent's extras. When the balance
 * is in arrears it also lists billing rows built from a JSON array string passed under "item".
 * init reads the ResponseMessage_80 under "consumer" and shows the balance. Only for a positive
 * QFM does it look up contentLY and call get, which clears that container and inflates a totals
 * row followed by one row per array entry. The running totals are kept in the QFXQFJE, WYJ and DL
 * fields.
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

import com.pelvitra.android.util.PayMent_80;
import com.pelvitra.android.util.ResponseMessage_80;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class QueryWaterOrdinaryUserActivity extends Activity {
    /**
     * ITEM holds the raw JSON array text from the "item" extra; get parses this field.
     */
    private String name, num, dizhi, money, ITEM;
    /**
     * Totals that get sums across all array entries, starting from 0.0; amounts are divided by 100
     * only when displayed.
     */
    private Double QFXQFJE = 0.0, WYJ = 0.0, DL = 0.0, money1;
    private TextView consumername, moneyzf, consumermoney, consumernum, consumerdizhi;
    private ImageView backbtn;
    private LayoutInflater mInflater;
    private LinearLayout contentLY;
    private List<PayMent_80> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.query_water_ordinary_user);
        init();
    }

    void init() {
        Bundle budle = this.getIntent().getExtras();
        ResponseMessage_80 consumer = (ResponseMessage_80) budle.getSerializable("consumer");
        ITEM = budle.getString("item");
        name = consumer.getCLM();
        num = consumer.getJFH();
        dizhi = consumer.getQFI();
        money = consumer.getQFM();
        //返回string 122000 122000表示1220元
        money1 = Double.parseDouble(money);

        //余额
        if (money1 > 0) {
            // A positive QFM means arrears: it is shown negated in red, e.g. "8000" prints
            // "￥-80.0元", and only this path builds the billing rows.
            money1 = money1 * -1;
            moneyzf = (TextView) findViewById(R.id.moneyzf);
            moneyzf.setText("当前欠费:");
            consumermoney = (TextView) findViewById(R.id.consumermoney);
            // contentLY is looked up only here, so get must run after this line.
            contentLY = (LinearLayout) findViewById(R.id.contentLY);
            consumermoney.setText("￥" + money1 / 100 + "元");
            consumermoney.setTextColor(Color.RED);
            get(ITEM);
        } else if (money1 <= 0) {
            // A zero or credit balance shows the absolute amount with no billing list, e.g.
            // "-2500" prints "￥25.0元".
            if (money1 < 0)
                money1 = money1 * -1;
            consumermoney = (TextView) findViewById(R.id.consumermoney);
            consumermoney.setText("￥" + money1 / 100 + "元");
        }

        consumername = (TextView) findViewById(R.id.consumername);
        consumernum = (TextView) findViewById(R.id.consumernum);
        consumerdizhi = (TextView) findViewById(R.id.consumerdizhi);
        // Lets a long address scroll inside its TextView.
        consumerdizhi.setMovementMethod(ScrollingMovementMethod.getInstance());

        //返回按钮
        backbtn = (ImageView) findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //内容中文字显示
        consumername.setText(name);
        consumernum.setText(num);
        consumerdizhi.setText(dizhi);
    }

    //获取缴费记录
    void get(String item) {
        // Removes rows left from an earlier call before new ones are added.
        contentLY.removeAllViews();
        try {
            // Parses the ITEM field, not the item argument; when called from init both hold the
            // same text. Malformed JSON jumps to the catch, and rows already added stay in place.
            JSONArray array = new JSONArray(ITEM);
            // Runs length + 1 times: index 0 is the totals row and index i shows entry i - 1, so
            // an empty array still yields one totals row of zeros.
            for (int i = 0; i < array.length() + 1; i++) {
                LinearLayout llyout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cs_powr_payment_item, null);
                //合计
                if (i == 0) {
                    // Every entry needs numeric strings under qfxqfje, wyj and dl; e.g. qfxqfje
                    // 5000 and 3000, wyj 100 and 0, dl 20 and 15 show 80.0, 1.0 and 总用水量：35.0. A
                    // non-numeric value throws NumberFormatException, which the JSONException
                    // catch does not handle.
                    for (int y = 0; y < array.length(); y++) {
                        QFXQFJE = QFXQFJE + Double.parseDouble(array.getJSONObject(y).getString("qfxqfje"));
                        WYJ = WYJ + Double.parseDouble(array.getJSONObject(y).getString("wyj"));
                        DL = DL + Double.parseDouble(array.getJSONObject(y).getString("dl"));
                    }

                    TextView txtwyjje = (TextView) llyout.findViewById(R.id.txtwyjje),
                            txtydl = (TextView) llyout.findViewById(R.id.txtydl),
                            txtdfje = (TextView) llyout.findViewById(R.id.txtdfje);
                    ((TextView) llyout.findViewById(R.id.txtdf)).setText("总水费");
                    txtydl.setText("总用水量：" + DL);
                    txtdfje.setText((QFXQFJE / 100) + "");
                    txtwyjje.setText((WYJ / 100) + "");
                    contentLY.addView(llyout);
                }
                else {
                    //每月明细
                    TextView txttitle = (TextView) llyout.findViewById(R.id.txttitle);
                    // Detail rows get their own title background and take the title text from the
                    // entry's yf field.
                    txttitle.setBackgroundResource(R.drawable.thbgb);
                    TextView txtwyja = (TextView) llyout.findViewById(R.id.txtwyj);
                    TextView txtwyjja = (TextView) llyout.findViewById(R.id.txtwyjje);
                    TextView txtydla = (TextView) llyout.findViewById(R.id.txtydl);
                    TextView txtdfa = (TextView) llyout.findViewById(R.id.txtdf);
                    TextView txtdfjea = (TextView) llyout.findViewById(R.id.txtdfje);
                    txttitle.setText(array.getJSONObject(i - 1).getString("yf"));
                    txtwyja.setText("违约金:");
                    // The late fee wyj and the charge bj are divided by 100 for display, e.g. bj
                    // "4550" shows 45.5; usage dl is shown unchanged.
                    txtwyjja.setText((Double.parseDouble(array.getJSONObject(i - 1)
                            .getString("wyj")) / 100)
                            + "");
                    txtydla.setText("用水量:" + array.getJSONObject(i - 1).getString("dl"));
                    txtdfa.setText("水费:");
                    txtdfjea.setText((Double.parseDouble(array.getJSONObject(i - 1)
                            .getString("bj")) / 100)
                            + "");
                    contentLY.addView(llyout);
                }
            }
        } catch (JSONException e) {
            // Failures only print a stack trace; the rows already added stay on screen.
            e.printStackTrace();
        }
    }


}
