/*
 * Shows a checklist of training-session supplies, one TrainToolView per item, and lets the user
 * clear every checked item with one tap. initView looks up each item view in the layout, keeps it
 * in its own field and also appends it to viewList. initListener then wires the reset label so its
 * handler walks viewList and clicks each selected view. initListener reads reset and viewList, so
 * it must run after initView. onResume and onPause report the page to Umeng analytics.
 */
package com.zaldania.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldania.R;
import com.zaldania.widget.TrainToolView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the BaseActivity hooks for layout, views, data and listeners; the only state the reset
 * handler reads back is each item view's selected flag.
 */
public class TrainToolActivity extends BaseActivity {
    private ScrollView mScrollView;
    /**
     * Label whose click listener, bound in initListener, clears every checked item.
     */
    private TextView reset;

    /**
     * Each item field is set once in initView, and the same view is also added to viewList, which
     * is what the reset handler iterates.
     */
    private TrainToolView changdi;
    private TrainToolView zhusu;
    private TrainToolView canyingyuding;
    private TrainToolView shuipai;
    private TrainToolView hengfu;
    private TrainToolView xika;
    private TrainToolView xionghua;
    private TrainToolView zhuoyi;
    private TrainToolView huatong;
    private TrainToolView wuxianmai;
    private TrainToolView gongfang;
    private TrainToolView kongtiao;
    private TrainToolView dengguang;
    private TrainToolView zheguang;
    private TrainToolView geyin;
    private TrainToolView touyingyi;
    private TrainToolView fanyebi;
    private TrainToolView baiban;
    private TrainToolView baibanzhi;
    private TrainToolView baibanbi;
    private TrainToolView yinyue;
    private TrainToolView shiping;
    private TrainToolView pptfanye;
    private TrainToolView pptlianjie;
    private TrainToolView luyinbi;
    private TrainToolView xiangji;
    private TrainToolView shexiangji;
    private TrainToolView chashui;
    private TrainToolView chadian;
    private TrainToolView shuibei;
    private TrainToolView zhijin;
    private TrainToolView beijingyinyue;
    private TrainToolView shichenganpaibiao;
    private TrainToolView qiandaobiao;
    private TrainToolView kaoqinbiao;
    private TrainToolView peixunfankuibiao;
    private TrainToolView dianyuanchaxianban;
    private TrainToolView chongdianbao;
    private TrainToolView wifimima;
    private TrainToolView dianchi;
    private TrainToolView runhoutang;
    private TrainToolView youxika;
    private TrainToolView fenzuka;
    private TrainToolView jianglixiaolipin;
    private TrainToolView huiwutongzhi;
    private TrainToolView guanggaopai;
    private TrainToolView kuoyinqi;
    private TrainToolView bihezhi;
    private TrainToolView xianchangzhibo;
    private TrainToolView jiaoliuhudong;
    /**
     * Holds every item view in the order initView adds them; it is created with the field so
     * initView can append without a null check, and an item not added here is never touched by
     * reset.
     */
    private List<TrainToolView> viewList = new ArrayList<>();

    @Override
    protected int provideLayoutResId() {
        // This layout must contain mScrollView, train_tool_reset and every item id looked up in
        // initView.
        return R.layout.activity_train_tool;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        reset = (TextView) findViewById(R.id.train_tool_reset);


        // Each line assigns the field and appends the same view in one expression; findViewById
        // gives null for an id missing from the layout, and that null would end up in viewList and
        // fail in the reset loop.
        viewList.add(changdi = (TrainToolView) findViewById(R.id.changdi));//场地
        viewList.add(zhusu = (TrainToolView) findViewById(R.id.zhusu));//住宿
        viewList.add(canyingyuding = (TrainToolView) findViewById(R.id.canyingyuding));//餐饮预订
        viewList.add(shuipai = (TrainToolView) findViewById(R.id.shuipai));//水牌
        viewList.add(hengfu = (TrainToolView) findViewById(R.id.hengfu));//横幅
        viewList.add(xika = (TrainToolView) findViewById(R.id.xika));//喜卡
        viewList.add(xionghua = (TrainToolView) findViewById(R.id.xionaghua));//胸花
        viewList.add(zhuoyi = (TrainToolView) findViewById(R.id.zhuoyi));//桌椅
        viewList.add(huatong = (TrainToolView) findViewById(R.id.huatong));//话筒
        viewList.add(wuxianmai = (TrainToolView) findViewById(R.id.wuxianmai));//无线麦
        viewList.add(gongfang = (TrainToolView) findViewById(R.id.gongfang));//功放
        viewList.add(kongtiao = (TrainToolView) findViewById(R.id.kongtiao));//空调
        viewList.add(dengguang = (TrainToolView) findViewById(R.id.dengguang));//灯光
        viewList.add(zheguang = (TrainToolView) findViewById(R.id.zheguang));//遮光
        viewList.add(geyin = (TrainToolView) findViewById(R.id.geyin));//隔音
        viewList.add(touyingyi = (TrainToolView) findViewById(R.id.touyingyi));//投影仪
        viewList.add(fanyebi = (TrainToolView) findViewById(R.id.fanyebi));//翻页笔
        viewList.add(baiban = (TrainToolView) findViewById(R.id.baiban));//白板
        viewList.add(baibanzhi = (TrainToolView) findViewById(R.id.baibanzhi));//白板纸
        viewList.add(baibanbi = (TrainToolView) findViewById(R.id.baibanbi));//白板笔
        viewList.add(yinyue = (TrainToolView) findViewById(R.id.yinyue));//音乐
        viewList.add(shiping = (TrainToolView) findViewById(R.id.shiping));//视频
        viewList.add(pptfanye = (TrainToolView) findViewById(R.id.pptfanye));//PPT翻页
        viewList.add(pptlianjie = (TrainToolView) findViewById(R.id.pptlianjie));//PPT联接
        viewList.add(luyinbi = (TrainToolView) findViewById(R.id.luyinbi));//录音笔
        viewList.add(xiangji = (TrainToolView) findViewById(R.id.xiangji));//相机

        viewList.add(shexiangji = (TrainToolView) findViewById(R.id.shexiangji));//摄相机
        viewList.add(chashui = (TrainToolView) findViewById(R.id.chashui));//茶水
        viewList.add(chadian = (TrainToolView) findViewById(R.id.chadian));//茶点
        viewList.add(shuibei = (TrainToolView) findViewById(R.id.shuibei));//水杯
        viewList.add(zhijin = (TrainToolView) findViewById(R.id.zhijin));//纸巾
        viewList.add(beijingyinyue = (TrainToolView) findViewById(R.id.beijingyinyue));//背景音乐
        viewList.add(shichenganpaibiao = (TrainToolView) findViewById(R.id.richenganpaibiao));//日程安排表
        viewList.add(qiandaobiao = (TrainToolView) findViewById(R.id.qiandaobiao));//签到表
        viewList.add(kaoqinbiao = (TrainToolView) findViewById(R.id.kaoqinbiao));//考勤表
        viewList.add(peixunfankuibiao = (TrainToolView) findViewById(R.id.peixunfankuibiao));//培训反馈表
        viewList.add(dianyuanchaxianban = (TrainToolView) findViewById(R.id.dianyuanxianchaban));//电源插线板
        viewList.add(chongdianbao = (TrainToolView) findViewById(R.id.chongdianbao));//充电宝
        viewList.add(wifimima = (TrainToolView) findViewById(R.id.wifimima));//wifi密码
        viewList.add(dianchi = (TrainToolView) findViewById(R.id.dianchi));//电池
        viewList.add(runhoutang = (TrainToolView) findViewById(R.id.runhoutang));//润喉糖
        viewList.add(youxika = (TrainToolView) findViewById(R.id.youxika));//游戏卡
        viewList.add(fenzuka = (TrainToolView) findViewById(R.id.fenzuka));//分组卡
        viewList.add(jianglixiaolipin = (TrainToolView) findViewById(R.id.jianglixiaolipin));//奖励小礼品
        viewList.add(huiwutongzhi = (TrainToolView) findViewById(R.id.huiwutongzhi));//会务通知
        viewList.add(guanggaopai = (TrainToolView) findViewById(R.id.guanggaopai));//广告牌
        viewList.add(kuoyinqi = (TrainToolView) findViewById(R.id.kuoyinqi));//扩音器
        viewList.add(bihezhi = (TrainToolView) findViewById(R.id.bihezhi));//笔和纸
        viewList.add(xianchangzhibo = (TrainToolView) findViewById(R.id.xianchangzhibo));//现场直播
        viewList.add(jiaoliuhudong = (TrainToolView) findViewById(R.id.jiaoliuhudong));//交流互动
    }

    /**
     * Left empty; the checklist has no stored or fetched data to load.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only selected views are clicked, and unselected ones are skipped. performClick
                // runs the same click handling and listeners a user tap would. For example, with
                // three items selected, exactly those three receive one click each.
                for (TrainToolView trainToolView : viewList) {
                    if (trainToolView.isSelected()) {
                        trainToolView.performClick();
                    }
                }

            }
        });
    }

    @Override
    protected void onResume() {
        // super comes first, then the Umeng call; Umeng needs onResume and onPause paired per
        // activity to time the page.
        super.onResume();
        //页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Mirrors onResume and closes the page timing opened there.
        super.onPause();
        //页面统计
        MobclickAgent.onPause(this);
    }
}
