/*
 * Shows one electricity customer's account, taken from the launching Intent's extras, and draws a
 * usage bar split into bands. init runs once from onCreate, after the layout is set. It reads a
 * ResponseMessage_80 stored under "consumer" and fills the name, number, address, balance and date
 * text views. It then sizes the SpringProgressView from the screen width and sets its position
 * from the usage reading in TMP. Band boundaries sit at 180 and 280, and each band the reading
 * reaches turns its group of labels green.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvitra.android.util.PxToDpUtil;
import com.pelvitra.android.util.ResponseMessage_80;
import com.pelvitra.android.util.SpringProgressView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 贵宾客户(查询)
 * <p/>
 * ClassName: QueryElectricVIPUserActivity <br/>
 */
public class QueryElectricVIPUserActivity extends Activity {
    /**
     * Raw strings copied from the consumer object in init; money holds QFM, and tmp holds TMP,
     * which is parsed again for the bar.
     */
    private String name, num, dizhi, money,tmp,time;
    /**
     * QFM parsed to a double and then sign-flipped by the balance display; the over-280 bar branch
     * reads the flipped value.
     */
    private Double money1;
    private TextView consumername, moneyzf, consumermoney, consumernum, consumerdizhi, consumertime,dangyuetimes;
    private ImageView backbtn;
    private LinearLayout dl_allLY;
    private SpringProgressView progress;

    /**
     * Three labels per usage band (one, two, three), each group recolored once the bar reaches
     * that band.
     */
    private TextView dj_one1;
    private TextView dj_one2;
    private TextView dj_one3;
    private TextView dj_two1;
    private TextView dj_two2;
    private TextView dj_two3;
    private TextView dj_three1;
    private TextView dj_three2;
    private TextView dj_three3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.query_electric_vip_user);
        init();
    }

    void init() {
        // The Intent must carry extras holding a ResponseMessage_80 under "consumer"; without
        // extras this method throws.
        Bundle budle = this.getIntent().getExtras();
        ResponseMessage_80 consumer = (ResponseMessage_80) budle.getSerializable("consumer");
        name = consumer.getCLM();
        num = consumer.getJFH();
        dizhi = consumer.getQFI();
        money = consumer.getQFM();
        tmp = consumer.getTMP();
        time = budle.getString("CreateTime");
        //返回string 122000 122000表示1220元
        money1 = Double.parseDouble(money);

        //余额
        if (money1 > 0) {
            // A positive QFM is shown as arrears, e.g. "12345" becomes -12345 and prints
            // "￥-123.45元" in red under the label 当前欠费:.
            money1 = money1 * -1;
            moneyzf = (TextView) findViewById(R.id.moneyzf);
            moneyzf.setText("当前欠费:");
            consumermoney = (TextView) findViewById(R.id.consumermoney);
            consumermoney.setText("￥" + money1 / 100 + "元");
            consumermoney.setTextColor(Color.RED);
        } else if (money1 <= 0) {
            // A zero or negative QFM is shown without a sign in the layout's default color, e.g.
            // "-5000" prints "￥50.0元"; moneyzf keeps its layout text.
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
        consumertime = (TextView) findViewById(R.id.consumertime);
        dangyuetimes = (TextView) findViewById(R.id.dangyuetimes);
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
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String date = sdf.format(new Date());
        // Both date lines use the device clock at the moment init runs, formatted as
        // year年month月day日; this one gets a fixed 00:00:00 suffix.
        consumertime.setText(date + " 00:00:00");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
        String date1 = sdf1.format(new Date());
        // tmp is concatenated as is, so a null TMP prints the word null.
        dangyuetimes.setText("截止" + date1 + "用电量:" + tmp+"度");

        //仪表 显示
        dj_one1=(TextView)findViewById(R.id.dj_one1);
        dj_one3=(TextView)findViewById(R.id.dj_one3);
        dj_one2=(TextView)findViewById(R.id.dj_one2);
        dj_two1=(TextView)findViewById(R.id.dj_two1);
        dj_two3=(TextView)findViewById(R.id.dj_two3);
        dj_two2=(TextView)findViewById(R.id.dj_two2);
        dj_three1=(TextView)findViewById(R.id.dj_three1);
        dj_three3=(TextView)findViewById(R.id.dj_three3);
        dj_three2=(TextView)findViewById(R.id.dj_three2);

        // 进度条效果
        progress = (SpringProgressView) findViewById(R.id.progress);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // The bar width is the screen width in pixels minus the PxToDpUtil.dip2px results for 26
        // and 5.
        int mWidth = PxToDpUtil.dip2px(this, 26) + PxToDpUtil.dip2px(this, 5);
        int dl_allLYWidth = width - mWidth;
        // The maximum is set to the same width the band math below uses, so every progress value
        // is on that scale.
        progress.setMaxCount(dl_allLYWidth);
        // A null or literal "0" TMP leaves the bar at zero; other non-numeric text makes
        // parseDouble throw.
        if(tmp!=null&&!tmp.equals("0")){

            double tmp_d=Double.parseDouble(tmp);
            // Band one (0 to 180) spans 9/19 of the width and band two (180 to 280) spans 5/19, so
            // these are width per unit in each band; at width 1000 both come to about 2.632.
            float item_ds1= (float) (dl_allLYWidth*9.0/19.0/180.0);
            float item_ds2= (float) (dl_allLYWidth*5.0/19.0/100.0);

            // Below 180, negative readings included, only band one fills; e.g. a reading of 100 at
            // width 1000 gives about 263.2.
            if(tmp_d<180){
                System.out.println("progressOne :"+item_ds1*tmp_d);
                progress.setProgress((float)(item_ds1*tmp_d));
                dj_one1.setTextColor(Color.parseColor("#459F2C"));
                dj_one3.setTextColor(Color.parseColor("#459F2C"));
                dj_one2.setTextColor(Color.parseColor("#459F2C"));
            }else if(tmp_d>180&&tmp_d<280){
                // All of band one plus the share of band two above 180; e.g. 230 at width 1000
                // gives 473.7 + 131.6 ≈ 605.3.
                float cd =(float)(item_ds1*180+item_ds2*(tmp_d-180));
                progress.setProgress(cd);
                dj_one1.setTextColor(Color.parseColor("#459F2C"));
                dj_one3.setTextColor(Color.parseColor("#459F2C"));
                dj_one2.setTextColor(Color.parseColor("#459F2C"));
                dj_two1.setTextColor(Color.parseColor("#459F2C"));
                dj_two3.setTextColor(Color.parseColor("#459F2C"));
                dj_two2.setTextColor(Color.parseColor("#459F2C"));
            }else if(tmp_d>280){
                float cd,item_ds3,y_ds,all_ds,qfm;
                // money1 was sign-flipped earlier, so it is positive here only when QFM was
                // negative. item_ds3 is divided by (all_ds - 280) and then multiplied by it again,
                // so cd comes to 9/19 + 5/19 + 5/19 of the width, the full bar apart from float
                // rounding.
                if(money1>0) {
                    qfm=(float)(money1/100);
                    y_ds =(float)( qfm/1.0987);
                    all_ds=(float)(y_ds+tmp_d);
                    item_ds3 =(float) (dl_allLYWidth*5.0/19.0/(all_ds-280));
                    cd=item_ds1*180+item_ds2*100+item_ds3*(all_ds-280);
                }else{
                    // Otherwise the bar stops short of full width by the dip2px value for 5.
                    cd=dl_allLYWidth-PxToDpUtil.dip2px(this, 5);
                }

                progress.setProgress(cd);
                dj_one1.setTextColor(Color.parseColor("#459F2C"));
                dj_one3.setTextColor(Color.parseColor("#459F2C"));
                dj_one2.setTextColor(Color.parseColor("#459F2C"));
                dj_two1.setTextColor(Color.parseColor("#459F2C"));
                dj_two3.setTextColor(Color.parseColor("#459F2C"));
                dj_two2.setTextColor(Color.parseColor("#459F2C"));
                dj_three1.setTextColor(Color.parseColor("#459F2C"));
                dj_three3.setTextColor(Color.parseColor("#459F2C"));
                dj_three2.setTextColor(Color.parseColor("#459F2C"));
            }else if(tmp_d==180){
                progress.setProgress(dl_allLYWidth*9/19);
                dj_one1.setTextColor(Color.parseColor("#459F2C"));
                dj_one3.setTextColor(Color.parseColor("#459F2C"));
                dj_one2.setTextColor(Color.parseColor("#459F2C"));
            }else if(tmp_d==280){
                // A reading of exactly 280 fills 14/19 of the width, e.g. 736 at width 1000, with
                // bands one and two highlighted.
                progress.setProgress(dl_allLYWidth*14/19);
                dj_one1.setTextColor(Color.parseColor("#459F2C"));
                dj_one3.setTextColor(Color.parseColor("#459F2C"));
                dj_one2.setTextColor(Color.parseColor("#459F2C"));
                dj_two1.setTextColor(Color.parseColor("#459F2C"));
                dj_two3.setTextColor(Color.parseColor("#459F2C"));
                dj_two2.setTextColor(Color.parseColor("#459F2C"));
            }

        }else{
            progress.setProgress(0);
        }


    }


}
