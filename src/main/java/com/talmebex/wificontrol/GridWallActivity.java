/*
 * Shows the thumbnails on a camera's memory card as a six-column grid that loads 30 at a time, and
 * lets the user pick a card, select and delete items, or open one. onCreate reads the card state
 * and either asks the user for a card or syncs one at once; syncGridWallView then asks the shared
 * CamFileHandler for that card's list. The handler answers through the FileListener callbacks
 * (fileListReady, addListReady, thumbFileReady, noMoreFile), and onLoadMore asks it for each
 * further page. The same wallList is indexed by the click listeners, deleteFile and
 * thumbFileReady.
 */
package com.talmebex.wificontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.talmebex.wificontrol.adapter.GridWallAdapter;
import com.talmebex.wificontrol.bean.CamMedia;
import com.talmebex.wificontrol.nativetcp.EventManager;
import com.talmebex.wificontrol.storage.CamFileHandler;
import com.talmebex.wificontrol.storage.SettingsPreference;
import com.talmebex.wificontrol.ui.AnimChrysanth;
import com.talmebex.wificontrol.utils.MyAppManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class GridWallActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, CamFileHandler.FileListener{

    private final String TAG = "GridWallActivity";

    private EasyRecyclerView easyRecyclerView;
    private GridWallAdapter wallAdapter;
    private GridLayoutManager layoutManager;
    private ArrayList<CamMedia> wallList;
    private GridWallItemOnclickListener itemOnclickListener;
    private GridWallItemLongClickListener itemLongClickListener;

    private ImageButton del_btn;
    private TextView back_btn;
    private RelativeLayout bottomView;
    private RelativeLayout waitView;
    private TextView waitTextView;
    private AnimChrysanth animChrysanth;
    private TextView select_btn;

    private  RelativeLayout cardSelectView;
    private LinearLayout sd_btn,cf_btn;


    private int displayHeight;
    private int displayWidth;
    private int girdHeight;
    private int girdWeith;

    private CamFileHandler mFileHandler = null;

    private final int PAGER_SIZE = 30;
    private int thubmOffset = 0;

    private TranslateAnimation inAnimation,outAnimation;
    private Context mContext;
    private CamController mController;
    private SettingsPreference mSettings;
    
    private boolean showCardSelect = false;
    private boolean isShowWall = false;
    private int selectedFalg = 2;
    private boolean isAnimation = false;

    /**
     * THUMB_FILE_READY carries the changed grid position in arg1; message 215 comes in through
     * EventManager, where uiHandler is registered in onCreate.
     */
    private final int THUMB_FILE_READY = 0x01;
    private final int UPDATE_WALL = 0x00;
    /**
     * Created without a Looper, so it is bound to the thread that builds the activity; messages
     * posted from any thread are handled on that thread.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case THUMB_FILE_READY:
                    wallAdapter.notifyItemChanged(msg.arg1);
                    break;
                // camera reports no file
                case 215:
                    showWait(R.string.no_file,false);
                    break;
            }
        }
    };

    private void initView(){
        easyRecyclerView = findViewById(R.id.wall_recycler_view);
        del_btn = findViewById(R.id.wall_del_btn);
        back_btn = findViewById(R.id.wall_back_btn);
        bottomView = findViewById(R.id.wall_bottom_view);
        waitView = findViewById(R.id.wall_wait_view);
        waitTextView = findViewById(R.id.wall_text_view);
        animChrysanth = findViewById(R.id.wall_chrysanth_view);
        select_btn = findViewById(R.id.wall_select_btn);
        cardSelectView = findViewById(R.id.wall_sdselect_view);
        // Back goes through onBackPressed, so from the grid it returns to the card chooser when
        // one applies, rather than always closing.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
        select_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAnimation is true while the bottom bar slides (400 ms), so taps during the
                // slide are ignored and the select state cannot get out of step with the bar.
                if(!isAnimation) {
                    if(wallAdapter.isSelectState()){
                        wallAdapter.setSelectState(false);
                        wallAdapter.notifyDataSetChanged();
                        select_btn.setText(getResources().getText(R.string.wall_select));
                        showBottom(false);
                    }else{
                        wallAdapter.setSelectState(true);
                        wallAdapter.notifyDataSetChanged();
                        select_btn.setText(getResources().getText(R.string.wall_cancel));
                        showBottom(true);
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh adapter over wallList each time, clearing any old entries first.
     */
    private void initRecyclerView(){
        if(wallList==null){
            wallList = new ArrayList<CamMedia>();
        }else{
            wallList.clear();
        }
        wallAdapter = new GridWallAdapter(mContext,wallList);
        layoutManager = new GridLayoutManager(mContext, 6);
        // The library's span lookup for 6 columns lets non-item rows such as the load-more footer
        // span the whole width instead of one cell.
        layoutManager.setSpanSizeLookup(wallAdapter.obtainGridSpanSizeLookUp(6));

        easyRecyclerView.setLayoutManager(layoutManager);
        // With auto-notify off, addAll and clear do not refresh the view on their own; every
        // change below is followed by an explicit notifyDataSetChanged.
        wallAdapter.setNotifyOnChange(false);

        itemOnclickListener = new GridWallItemOnclickListener();

        wallAdapter.setOnItemClickListener(itemOnclickListener);
        itemLongClickListener = new GridWallItemLongClickListener();
        wallAdapter.setOnItemLongClickListener(itemLongClickListener);

        easyRecyclerView.setAdapter(wallAdapter);
    }
    
    private void initCardView(){
        sd_btn = findViewById(R.id.wall_sd_view);
        cf_btn = findViewById(R.id.wall_cf_view);

        sd_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cardState = mSettings.getCardState();
                Log.d(TAG, "cardState = "+Integer.toHexString(cardState));
                // Only the low nibble is checked here; for example 0x23 masks to 0x03, which both
                // buttons accept. The | operator evaluates both tests, which gives the same result
                // as ||.
                cardState &= 0x0F;
                if((cardState==0x02) |(cardState==0x03)) {
                    // The SD button syncs card type 2, and the CF button below syncs type 1.
                    syncGridWallView(2);
                }else{
                    showNoCard();
                }
            }
        });

        cf_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cardState = mSettings.getCardState();
                Log.d(TAG, "cardState = "+Integer.toHexString(cardState));
                cardState &= 0x0F;
                if((cardState==0x03) | (cardState==0x01)) {
                    syncGridWallView(1);
                }else{
                    showNoCard();
                }
            }
        });
    }

    /**
     * The high nibble of the card state decides whether the chooser is shown (0x2) or not (0x1),
     * and the low nibble becomes selectedFalg. Any other value leaves the defaults (no chooser,
     * selectedFalg 2), so onCreate then syncs card 2.
     */
    private void initData(){
         mSettings =SettingsPreference.getSettingsInstance();
        int cardState = mSettings.getCardState();
        Log.d(TAG, "cardState = "+Integer.toHexString(cardState));
        switch (cardState){
            case 0x22:
                showCardSelect = true;
                selectedFalg = 2;
                break;
            case 0x21:
                showCardSelect = true;
                selectedFalg = 1;
                break;
            case 0x20:
                showCardSelect = true;
                selectedFalg = 0;
                break;
            case 0x23:
                showCardSelect = true;
                selectedFalg = 3;
                break;
            case 0x12:
                showCardSelect = false;
                selectedFalg = 2;
                break;
            case 0x11:
                showCardSelect = false;
                selectedFalg = 1;
                break;
            case 0x10:
                showCardSelect = false;
                selectedFalg = 0;
                break;
        }
    }

    private void initAnimation(){
        // Slides the bar up from one full bar height below its place to its place; outAnimation
        // does the reverse. Fill-after keeps the bar where the slide ends.
        inAnimation = new TranslateAnimation(Animation.ABSOLUTE,0f,Animation.ABSOLUTE,0f, Animation.RELATIVE_TO_SELF,1f,Animation.RELATIVE_TO_SELF,0f);
        inAnimation.setDuration(400);
        inAnimation.setFillAfter(true);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        outAnimation = new TranslateAnimation(Animation.ABSOLUTE,0f,Animation.ABSOLUTE,0f, Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,1f);
        outAnimation.setDuration(400);
        outAnimation.setFillAfter(true);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                // out of the way once it has slid down, so it takes no more taps
                bottomView.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void showBottom(boolean flag){
        if(flag){
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setAnimation(inAnimation);
            inAnimation.start();
        }else{
            // The bar is made visible for the slide-out as well, since it must be shown while it
            // animates; outAnimation's end listener hides it.
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setAnimation(outAnimation);
            outAnimation.start();
        }
    }
    
    private void showNoCard(){
        Toast.makeText(mContext,mContext.getResources().getText(R.string.msg_no_card),Toast.LENGTH_LONG).show();
    }

    private void showCardSelect(){
        cardSelectView.setVisibility(View.VISIBLE);
        select_btn.setVisibility(View.INVISIBLE);
    }
    private void hideCardSelect(){
        cardSelectView.setVisibility(View.GONE);
        select_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the grid and the handler's thumb list before requesting the new card, so entries
     * from the previous card are not mixed in. The wait view stays up until fileListReady hides
     * it, or until message 215 replaces its text.
     */
    private void syncGridWallView(int cardType){
        hideCardSelect();
        if(wallList==null){
            wallList = new ArrayList<CamMedia>();
        }
        wallList.clear();
        wallAdapter.clear();
        wallAdapter.notifyDataSetChanged();
        mFileHandler.removeAllThumbList();
        showWait(R.string.wait_file_list,true);
        mFileHandler.syncThumbList(cardType);
        // Marks the grid as shown, which makes onResume refresh it and makes back return to the
        // card chooser.
        isShowWall = true;
    }

    /**
     * Rebuilds the grid from the handler's full list when returning to this screen; the load-more
     * footer is only re-armed if the handler still has more.
     */
    private void refreshView(){
        if(mFileHandler.isListReady()){
            if(mFileHandler.getAllThumbList()!=null) {
                if(wallList==null){
                    wallList = new ArrayList<CamMedia>();
                }
                wallList.clear();
                wallAdapter.addAll(mFileHandler.getAllThumbList());
                wallAdapter.notifyDataSetChanged();

                if (!mFileHandler.isNoMore()) {
                    wallAdapter.setMore(R.layout.item_pick_loadmore, GridWallActivity.this);
                    wallAdapter.resumeMore();
                }
            }
            isShowWall = true;
        }

    }

    /**
     * The text is set from a string resource id; anim chooses whether the spinner shows, which is
     * off for the no-file message.
     */
    private void showWait(int str,boolean anim){
        waitView.setVisibility(View.VISIBLE);
        if(anim) {
            animChrysanth.setVisibility(View.VISIBLE);
        }else{
            animChrysanth.setVisibility(View.INVISIBLE);
        }
        waitTextView.setText(str);
    }

    private void hideWait(){
        waitView.setVisibility(View.GONE);
     }

    private void showDeleteDialog(){
        AlertDialog.Builder builder = new  AlertDialog.Builder(this);
        builder.setTitle("test").setMessage("mess").setCancelable(true);
        final AlertDialog alt =builder.create();
        alt.show();
        Window window=alt.getWindow();
        // The custom layout is put into the dialog's window after show(), so it replaces the
        // builder's placeholder title and message.
        window.setContentView(R.layout.dialog_option);
        TextView title = window.findViewById(R.id.dialog_single_title);
        TextView mess =window.findViewById(R.id.dialog_single_mess);
        Button yes_btn = window.findViewById(R.id.dialog_yes_btn);
        Button no_btn = window.findViewById(R.id.dialog_no_btn);
        title.setText(mContext.getResources().getText(R.string.tl_mess));
        mess.setText(mContext.getResources().getText(R.string.msg_delete_file));
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alt.dismiss();
            }
        });
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alt.dismiss();
                deleteFile();
            }
        });
    }

    /**
     * i counts every element, removed or not, so each index refers to the position in the list
     * before deletion. addFirst leaves deleteList in descending order: selecting positions 1 and 4
     * gives [4, 1].
     */
    private void deleteFile(){
        if(wallList!=null && wallList.size()!=0) {
            showWait(R.string.wait_delete,true);
            Iterator<CamMedia> iterator = wallList.iterator();
            int i = 0;
            LinkedList<Integer> deleteList = new LinkedList<Integer>();
            while (iterator.hasNext()) {
                CamMedia camMedia = iterator.next();
                if (camMedia.isSelected()) {
                    deleteList.addFirst(i);
                    iterator.remove();
                }
                i++;
            }
            mFileHandler.deleteImageFile(deleteList);
            wallAdapter.notifyDataSetChanged();
            // The wait view is hidden right after deleteImageFile is called, so it only covers
            // this method's own work.
            hideWait();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_grid_wall);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // girdHeight is a fifth of the screen height and girdWeith four thirds of that: 1080 px
        // gives 216, then 216 / 3 = 72, shifted left by 2 gives 288.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayHeight = dm.heightPixels;
        displayWidth = dm.widthPixels;

        girdHeight =displayHeight / 5;
        girdWeith = (girdHeight/3)<<2;

        mContext = this;
        mFileHandler = CamFileHandler.getInstance();
        // Registered before any sync so that callbacks for the first list reach this activity.
        mFileHandler.setListener(this);
        mController = CamService.getController();

        EventManager.getInstance().addHandler(uiHandler);

        // Order matters: initData sets mSettings and the card flags used below; the adapter must
        // exist before syncGridWallView clears it; initCardView's buttons read mSettings.
        initData();
        initView();
        initRecyclerView();
        initAnimation();
        initCardView();
        MyAppManager.getInstance().addActivity(this);
        if(!showCardSelect){
            hideCardSelect();
            // selectedFalg 0 means no card bit is set, so the user only gets the no-card message.
            if(selectedFalg>0){
                syncGridWallView(selectedFalg);
            }else{
                showNoCard();
            }
        }else{
            showCardSelect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"on Resume");
        // CamFileHandler is a single shared instance, so this activity registers itself as its
        // listener again whenever it comes back to the front.
        mFileHandler.setListener(this);
        if(isShowWall){
            refreshView();
        }
    }

    @Override
    protected void onDestroy() {
        // The handler is removed before the file handler is released, so later events are not
        // delivered to this activity once it is destroyed.
        EventManager.getInstance().removeHandler(uiHandler);
        mFileHandler.relaseFileHandler();
        MyAppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the chooser applies and a card's grid is showing, back reopens the chooser instead
        // of leaving; a second back then finishes the activity.
        if(showCardSelect && isShowWall){
            showCardSelect();
            isShowWall = false;
        }else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * 加载更多的回调
     */
    @Override
    public void onLoadMore() {
        // Asks for the next 30 thumbnails; they arrive through addListReady.
        mFileHandler.getThumb(PAGER_SIZE);
    }

    /**
     * load more 完成后添加到Adapter的回调
     */
    @Override
    public void addListReady() {
        // Appends only the page the handler has just prepared, not the full list.
        wallAdapter.addAll(mFileHandler.getAddToThumbView());
        wallAdapter.notifyDataSetChanged();
    }

    @Override
    public void fileListReady() {
         hideWait();
        // Turns on the load-more footer; this activity is its listener, so showing the footer
        // leads to onLoadMore requests.
        wallAdapter.setMore(R.layout.item_pick_loadmore, GridWallActivity.this);
        wallAdapter.resumeMore();
     }

    @Override
    public void imageFileReady(int rid) {
    }

    @Override
    public void thumbFileReady(int offset,String path) {
        // offset indexes wallList. The view update is handed to uiHandler, which notifies only the
        // item at that offset, carried in the message.
        wallList.get(offset).setFileName(path);
        thubmOffset = offset;
        uiHandler.obtainMessage(THUMB_FILE_READY, offset, 0).sendToTarget();
    }

    @Override
    public void noMoreFile() {
        // Stops the footer asking for more pages once the handler reports the end of the list.
        wallAdapter.stopMore();
        Log.e(TAG,"no more");
    }

    @Override
    public void fileRemainSize(int All, long available) {
    }

    public class GridWallItemOnclickListener implements RecyclerArrayAdapter.OnItemClickListener{
        @Override
        public void onItemClick(int position) {
            // In select state a tap toggles the item's mark; otherwise it opens ImageGridActivity
            // with the tapped position as "index".
            if(wallAdapter.isSelectState()){
                if(wallList.get(position).isSelected()){
                    wallList.get(position).setSelected(false);
                }else{
                    wallList.get(position).setSelected(true);
                }
                wallAdapter.notifyDataSetChanged();
            }else {
                Intent intent = new Intent();
                intent.setClass(mContext, ImageGridActivity.class);
                intent.putExtra("index", position);
                startActivity(intent);
            }
        }
    }

    public class GridWallItemLongClickListener implements RecyclerArrayAdapter.OnItemLongClickListener{
        @Override
        public boolean onItemClick(int position) {
            // A long press outside select state enters it with the pressed item already marked and
            // slides the bottom bar in; in select state it does nothing. Returning false leaves
            // the event unconsumed.
            if(!wallAdapter.isSelectState()) {
                wallList.get(position).setSelected(true);
                showBottom(true);
                wallAdapter.setSelectState(true);
                wallAdapter.notifyDataSetChanged();
            }
            return false;
        }
    }
}
