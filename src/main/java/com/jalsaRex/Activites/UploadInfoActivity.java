/*
 * Shows the user's upload history as three tabbed lists filtered by check status, in either
 * community mode or picture mode. Data comes from a ListCacheManager obtained from
 * CollectionController, which reports back through UploadInfoListener, while clicks go through the
 * UploadInfo click listeners built with this activity. setCurrentType switches the visible list
 * and then calls refreshList. That method relabels the tabs with counts from CaptureController,
 * styles the selected tab, and either asks the cache to load or fills the matching list and notice
 * view from cached data. The mode, title and selected status are saved on recreation and read back
 * in onCreate before the first refresh.
 */
package com.jalsaRex.Activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lib.widgets.NoticeView;
import com.mobclick.android.MobclickAgent;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Data.ListCacheManager;
import com.jalsaRex.Data.ListCallback;
import com.jalsaRex.Data.PriceStats;
import com.jalsaRex.Data.UploadInfoDataList;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.widgets.UploadInfoList;

public class UploadInfoActivity extends Activity {

    private Button backButton = null;
    private ImageButton refreshButton = null;
    private TextView titleView = null;
    private Button firstTabButton = null;
    private Button secondTabButton = null;
    private Button thirdTabButton = null;
    UploadInfoList firstList = null;
    UploadInfoList secondList = null;
    UploadInfoList thirdList = null;
    /**
     * True for community history and false for picture history; it picks the cache key, the tab
     * counts, the title and which click listener the lists get.
     */
    private boolean isCommMode = true;
    /**
     * Status of the tab on screen; refreshList compares against it to decide whether the requested
     * data belongs to the visible list.
     */
    byte currentType = UploadInfoDataList.CheckStatus_passed;

    private NoticeView noticeView = null;
    /**
     * Cache of upload lists, addressed by mode flag and check status.
     */
    ListCacheManager dataSource = null;
    /**
     * Created with this activity and detached from the cache in onDestroy.
     */
    private ListCallback dataListener = new UploadInfoListener(this);
    private View.OnClickListener clickListener = new UploadInfoClickListener(this);

    /**
     * isPic is inverted into the "isPic" extra, which onCreate reads as isCommMode. Launch errors
     * are only logged.
     */
    public static void start(Context context, boolean isPic) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, UploadInfoActivity.class);
            intent.putExtra("isPic", !isPic);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache key for the mode: Type_comm in community mode, Type_pic otherwise.
     */
    final byte getPicFlag() {
        if (isCommMode) {
            return UploadInfoDataList.Type_comm;
        } else {
            return UploadInfoDataList.Type_pic;
        }
    }

    /**
     * Notifies CollectionController through notifyNotLogin before finishing; the back key also
     * takes this path.
     */
    final void exitPage() {
        CollectionController controller = (CollectionController)
                                          PhotoCollectionApplication.getInstance(this).
                                          controllerFactory
                                          .getController(CollectionController.class);
        controller.notifyNotLogin();
        finish();
    }

    // 当前列表未在加载时，继续加载
    final void loadMore() {
        byte picFlag = getPicFlag();
        // Skipping while a load is running keeps repeated calls from starting a second load of the
        // same list.
        if (!dataSource.isLoading(picFlag, currentType)) {
            dataSource.load(picFlag, currentType, false);
        }
    }

    /**
     * Only the three known statuses change visibility; any other value is still stored and passed
     * to refreshList with the lists left as they were.
     */
    public final void setCurrentType(byte type) {
        currentType = type;
        //设置显示
        if (type == UploadInfoDataList.CheckStatus_passed) {
            firstList.setVisibility(View.VISIBLE);
            secondList.setVisibility(View.GONE);
            thirdList.setVisibility(View.GONE);
        } else if (type == UploadInfoDataList.CheckStatus_unpassed) {
            firstList.setVisibility(View.GONE);
            secondList.setVisibility(View.GONE);
            thirdList.setVisibility(View.VISIBLE);

        } else if (type == UploadInfoDataList.CheckStatus_refused) {
            firstList.setVisibility(View.GONE);
            secondList.setVisibility(View.VISIBLE);
            thirdList.setVisibility(View.GONE);

        }
        refreshList(getPicFlag(), type);
    }

    /**
     * Always relabels and restyles the tabs, but touches the lists only when picFlag and type name
     * the list currently shown. When the cache needs a load, it starts one and returns. Otherwise
     * the cached list decides which of the notice view, the list and its footer are shown.
     */
    void refreshList(byte picFlag, byte type) {
        //设置显示
        CaptureController captureCon = (CaptureController)
                                       PhotoCollectionApplication.getInstance(this).
                                       controllerFactory
                                       .getController(CaptureController.class);
        // A null stats object leaves the tab labels as they are, so counts from an earlier refresh
        // stay shown.
        PriceStats stats = captureCon.getUserStatus();
        if (stats != null) {
            int firstCount, secondCount, thirdCount;
            if (isCommMode) {
                // Each mode reads its three counts under its own set of byte keys.
                firstCount = stats.getCountOf((byte) 8);
                secondCount = stats.getCountOf((byte) 6);
                thirdCount = stats.getCountOf((byte) 9);
            } else {
                firstCount = stats.getCountOf((byte) 2);
                secondCount = stats.getCountOf((byte) 0);
                thirdCount = stats.getCountOf((byte) 3);

            }
            // Each label is the status name followed by the count in brackets, a layout that
            // setTabStyle relies on to colour the number.
            firstTabButton.setText(new StringBuilder()
                                   .append(getString(R.string.passed))
                                   .append("(").append(firstCount).append(")").
                                   toString());
            secondTabButton.setText(new StringBuilder()
                                    .append(getString(R.string.checking))
                                    .append("(").append(secondCount).append(")").
                                    toString());
            thirdTabButton.setText(new StringBuilder()
                                   .append(getString(R.string.refused))
                                   .append("(").append(thirdCount).append(")").
                                   toString());
        }
        //设置图标状态
        if (this.currentType == UploadInfoDataList.CheckStatus_passed) {
            firstTabButton.setBackgroundResource(R.drawable.bg_block_left_click);
            secondTabButton.setBackgroundResource(R.drawable.bg_block_mid);
            thirdTabButton.setBackgroundResource(R.drawable.bg_block_right);
            this.setTabStyle(firstTabButton, true);
            setTabStyle(secondTabButton, false);
            setTabStyle(thirdTabButton, false);
        } else if (this.currentType == UploadInfoDataList.CheckStatus_unpassed) {
            firstTabButton.setBackgroundResource(R.drawable.bg_block_left);
            secondTabButton.setBackgroundResource(R.drawable.bg_block_mid_click);
            thirdTabButton.setBackgroundResource(R.drawable.bg_block_right);
            setTabStyle(firstTabButton, false);
            setTabStyle(secondTabButton, true);
            setTabStyle(thirdTabButton, false);
        } else if (this.currentType == UploadInfoDataList.CheckStatus_refused) {
            firstTabButton.setBackgroundResource(R.drawable.bg_block_left);
            secondTabButton.setBackgroundResource(R.drawable.bg_block_mid);
            thirdTabButton.setBackgroundResource(R.drawable.bg_block_right_click);
            setTabStyle(firstTabButton, false);
            setTabStyle(secondTabButton, false);
            setTabStyle(thirdTabButton, true);
        }

        // setCurrentType always passes the current mode and tab, so it goes on past this point. A
        // call with any other pair ends here after the tab update.
        boolean needLoadData = (getPicFlag() == picFlag) &&
                               (type == currentType);
        if (!needLoadData) {
            return;
        }
        // needsLoad is a static check on the cache; when it is true a load starts and the lists
        // are left untouched here.
        if (ListCacheManager.needsLoad(picFlag, type)) {
            this.dataSource.load(picFlag, type, false);
            return;
        }

        UploadInfoDataList data = this.dataSource.getCachedList(picFlag, type);
        boolean isLoading = this.dataSource.isLoading(picFlag, type);
        UploadInfoList list = null;
        // refused maps to secondList and unpassed to thirdList, matching the visibility choice in
        // setCurrentType.
        switch (type) {
        case UploadInfoDataList.CheckStatus_passed:
            list = this.firstList;
            break;
        case UploadInfoDataList.CheckStatus_refused:
            list = this.secondList;
            break;
        case UploadInfoDataList.CheckStatus_unpassed:
            list = this.thirdList;
            break;
        default:
            break;
        }
        if (data != null) {
            list.setData(data);

        } else {
            list.setData(null);
        }

        // With nothing to show, the notice view replaces the list. It shows a spinner while
        // loading; otherwise it shows a relogin message for a missing list or an empty-list
        // message for a list with no rows.
        if ((data == null) || data.isEmpty()) {
            if (isLoading) {
                list.setVisibility(View.GONE);
                list.setFooterVisible(false);
                list.setFooterLoading(false);

                noticeView.setViewVisible(true);
                noticeView.setLoading(true);
                noticeView.setMessage(getString(R.string.loaddingPleaseWait));
            } else {
                list.setVisibility(View.GONE);
                noticeView.setViewVisible(true);
                noticeView.setLoading(false);
                if (data == null) {
                    noticeView.setMessage(getString(R.string.info_login_need_relogin));
                } else {
                    noticeView.setMessage(getString(R.string.info_list_is_empty));

                }
            }
        } else {
            list.setVisibility(View.VISIBLE);
            noticeView.setViewVisible(false);
            list.setFooterLoading(false);
            // For example, a total of 40 with 20 rows held shows the footer, with its spinner only
            // while a load runs; 20 of 20 hides it.
            if (data.getTotalCount() > data.count()) { //还有数据
                //数据未读完，显示footer
                list.setFooterVisible(true);
                if (isLoading) {
                    list.setFooterLoading(true);
                } else {
                    list.setFooterLoading(false);
                }
            } else {
                list.setFooterVisible(false);
            }
        }

    }

    /**
     * A selected tab gets plain white text with no shadow. Other tabs get a white shadow, brown
     * text and the bracketed count in light brown. For "abc(12)", the "(" is at 3, so the light
     * span runs from 4 to the ")" at 6, leaving "abc(" and ")" brown.
     */
    private void setTabStyle(Button button, boolean current) {
        if (button == null) {
            return;
        }
        if (current) {
            //当前选择区
            StringBuffer buffer = new StringBuffer(button.getText().toString());
            SpannableString span = new SpannableString(buffer.toString());
            ForegroundColorSpan foreground = new ForegroundColorSpan(
                    Color.WHITE);
            span.setSpan(foreground, 0, buffer.length(), 0);
            button.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            button.setText(span);
        } else {
            button.setShadowLayer(1, 0, 1, Color.WHITE);
            StringBuffer buffer = new StringBuffer(button.getText().toString());
            int index = buffer.indexOf("(") + 1;
            int toIndex = buffer.indexOf(")");
            SpannableString span = new SpannableString(buffer.toString());
            ForegroundColorSpan foreGround1 = new ForegroundColorSpan(
                    getResources().
                    getColor(R.color.brown));
            ForegroundColorSpan
            foreGround2 = new ForegroundColorSpan(getResources().getColor(R.
                    color.lightBrown));
            span.setSpan(foreGround1, 0, index, 0);
            span.setSpan(foreGround2, index, toIndex, 0);
            span.setSpan(foreGround1, toIndex, buffer.length(), 0);
            button.setText(span);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.uploadinfo);
        titleView = (TextView) findViewById(R.id.title);

        backButton = (Button) findViewById(R.id.backbtn);
        backButton.setOnClickListener(clickListener);
        refreshButton = (ImageButton) findViewById(R.id.refreshBtn);
        refreshButton.setOnClickListener(clickListener);

        firstTabButton = (Button) findViewById(R.id.btn_sb_passed);
        firstTabButton.setOnClickListener(clickListener);
        secondTabButton = (Button) findViewById(R.id.btn_sb_unpass);
        secondTabButton.setOnClickListener(clickListener);
        thirdTabButton = (Button) findViewById(R.id.btn_sb_refused);
        thirdTabButton.setOnClickListener(clickListener);

        firstList = (UploadInfoList) findViewById(R.id.listPassed);

        secondList = (UploadInfoList) findViewById(R.id.listUnPassed);
        thirdList = (UploadInfoList) findViewById(R.id.listWaitCheck);

        this.noticeView = (NoticeView) findViewById(R.id.noticeView);

        // One footer listener is shared by all three lists.
        UploadInfoReloadClickListener footerListener = new UploadInfoReloadClickListener(this);
        this.firstList.getFooter().setMoreOnClickListener(footerListener);
        this.secondList.getFooter().setMoreOnClickListener(footerListener);
        this.thirdList.getFooter().setMoreOnClickListener(footerListener);
        this.secondList.resetLoadingFlag();
        CollectionController cController = ((CollectionController)
                                            PhotoCollectionApplication.getInstance(this).
                                            controllerFactory
                                            .getController(CollectionController.class));
        // The cache is obtained from CollectionController rather than created here; this screen's
        // listener is set on it here and cleared in onDestroy.
        dataSource = cController.getUploadInfoList();
        dataSource.setListener(dataListener);
        currentType = UploadInfoDataList.CheckStatus_passed;

        // Fresh start: the mode comes from the intent, defaulting to community mode.
        if (savedInstanceState == null) {
            Intent intent = this.getIntent();
            if (intent != null) {
                this.isCommMode = intent.getBooleanExtra("isPic", true);
            } else {
                this.isCommMode = true;
            }
            this.setCurrentType(UploadInfoDataList.CheckStatus_passed);
        } else {
            // The saved title is applied first but is overwritten further down by the mode's
            // title.
            this.isCommMode = savedInstanceState.getBoolean("uia_is_comm",
                    true);
            String title = savedInstanceState.getString("uia_title");
            if (title == null) {
                this.titleView.setText("");
            } else {
                this.titleView.setText(title);
            }
            // Restored before setCurrentType so that the refresh targets the tab that was open.
            Byte type = savedInstanceState.getByte("uia_type");
            if (type != null) {
                this.currentType = type;
            }
            this.setCurrentType(this.currentType);
        }
        // Runs after setCurrentType, so the title set here is the one shown; picture mode also
        // resets each list's loading flag.
        if (this.isCommMode) {
            titleView.setText(this.getString(R.string.commHistory));
        } else {
            titleView.setText(this.getString(R.string.picHistory));
            this.firstList.resetLoadingFlag();
            this.secondList.resetLoadingFlag();
            this.thirdList.resetLoadingFlag();
        }
        // Community mode handles group clicks on the first and third lists only. The other mode
        // handles child clicks on all three.
        if (isCommMode) {
            UploadGroupClickListener listener = new UploadGroupClickListener(this);
            this.firstList.setOnGroupClickListener(listener);
            this.thirdList.setOnGroupClickListener(listener);

        } else {
            final UploadInfoChildClickListener listener1 = new UploadInfoChildClickListener(this);
            firstList.setOnChildClickListener(listener1);
            secondList.setOnChildClickListener(listener1);
            thirdList.setOnChildClickListener(listener1);

        }

    }

    @Override
    protected void onDestroy() {
        if (dataSource != null) {
            // Detaches this activity from the cache, which is held by the controller rather than
            // by this screen.
            dataSource.setListener(null);
        }
        dataListener = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through exitPage and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match those read in onCreate's restore branch.
        outState.putBoolean("uia_is_comm", this.isCommMode);
        outState.putString("uia_title", this.titleView.getText().toString());
        outState.putByte("uia_type", this.currentType);
        super.onSaveInstanceState(outState);
    }

}
