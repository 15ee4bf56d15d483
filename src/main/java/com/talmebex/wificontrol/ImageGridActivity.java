/*
 * A full-screen viewer for the camera's media files, with a large swipeable pager on top and a
 * horizontal thumbnail strip below, both built over the same pickList taken from the shared
 * CamFileHandler. Picking an item, by swiping the pager or tapping a thumbnail, sets mIndex and
 * asks the handler for the full JPEG. The handler reports progress, finished images, thumbnails
 * and appended items back through the FileListener methods. Page redraws go through uiHandler
 * messages, and a redraw happens only if its offset still equals mIndex. Tapping the image closes
 * the EXIF list if it is open, and otherwise slides the top bar and strip in or out.
 */
package com.talmebex.wificontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.talmebex.wificontrol.adapter.ExifListAdapter;
import com.talmebex.wificontrol.adapter.GridPickerAdapter;
import com.talmebex.wificontrol.bean.CamMedia;
import com.talmebex.wificontrol.bean.ExifInfo;
import com.talmebex.wificontrol.storage.CamFileHandler;
import com.talmebex.wificontrol.ui.CircleProgressBar;
import com.talmebex.wificontrol.ui.MyViewPager;
import com.talmebex.wificontrol.utils.MyAppManager;

import java.util.ArrayList;

public class ImageGridActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener,
        CamFileHandler.FileListener {

    private final String TAG = "ImageGridActivity";
    private final int START_UPDATE_GIRD = 1;
    private final int UPDATE_PHOTO = 2;
    /**
     * Position in pickList of the item now shown. Page and thumbnail selection write it, and
     * queued UPDATE_PAGER messages are checked against it before they redraw.
     */
    private int mIndex = 0;
    /**
     * Number of further thumbnails requested from the file handler each time the strip asks for
     * more.
     */
    private final int PAGER_SIZE = 10;
    /**
     * Message codes that uiHandler switches on.
     */
    private final int THUMB_FILE_READY = 3;
    private final int UPDATE_PAGER = 4;
    private final int UPDATE_EXIF_TOP_BOTTOM = 5;
    /**
     * Offset most recently reported by thumbFileReady.
     */
    private int thubmOffset = 0;
    /**
     * True while the EXIF list is on screen and exifInfo holds loaded data; hideExifView releases
     * that data only when this is set.
     */
    private boolean exifFlag = false;
    /**
     * Whether the top bar and thumbnail strip are showing; onCreate starts it as true and
     * showTopBottom flips it.
     */
    private boolean top_bottom_flag = false;
    private MyViewPager mViewPager;
    private MyViewPagerAdpter mPagerAdpter;
    private MyOnPageChangeListener mPagerListener;
    private EasyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GridPickerAdapter pickerAdapter;
    private GirdPikerOnItemClickListener pickerListener;
    private ArrayList<CamMedia> pickList;
    private CamFileHandler mFileHandler;
    private TranslateAnimation bottomIN;
    private TranslateAnimation bottomOut;
    private TranslateAnimation topIn;
    private TranslateAnimation topOut;
    private Context mContext;
    private int girdWeith;
    private int girdHeight;
    private int displayWidth;
    private int displayHeight;

    private ImageButton exif_btn;
    private TextView back_btn;
    private ListView exifListView;
    private ExifInfo exifInfo;
    private ExifListAdapter exifListAdapter;
    private RelativeLayout topView;
    private TextView fileNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_grid);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        // Index of the item to open, defaulting to 0; it must be a valid position in the thumb
        // list, or pickList.get below throws.
        mIndex = getIntent().getIntExtra("index", 0);
        //获取手机分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayHeight = dm.heightPixels;
        displayWidth = dm.widthPixels;
        //求出缩略图高度和宽度
        girdHeight = displayHeight / 5;//return pixels
        girdWeith = girdHeight / 3 * 4;
        mContext = this;
        mFileHandler = CamFileHandler.getInstance();
        // Registers before the lists are built, so handler callbacks reach this screen from the
        // start.
        mFileHandler.setListener(this);
        top_bottom_flag = true;
        // Order matters: initDate creates both adapters and initView finds the views, and
        // initRecyclerView and initPagerView need both.
        initDate();
        initAnimation();
        initView();
        initRecyclerView();
        initPagerView();
        // ViewPager does not call onPageSelected when it is already at the target item (e.g. index
        // 0), so the first item's load is requested explicitly below.
        mViewPager.setCurrentItem(mIndex, true);
        final CamMedia camMedia = pickList.get(mIndex);
        // JPEGs are fetched in full by the handler; other files get only a delayed redraw, which
        // gives the pager time to create the page that updatePager looks up by tag.
        if (camMedia.isJpeg()) {
            mFileHandler.getImage(mIndex);
        } else {
            Message msg = new Message();
            msg.what = UPDATE_PAGER;
            msg.arg1 = mIndex;
            uiHandler.sendMessageDelayed(msg, 200);
        }
        fileNameView.setText(camMedia.getFileName());
        // Registered with the app-wide activity list; onDestroy removes it again.
        MyAppManager.getInstance().addActivity(this);
    }

    private void initAnimation() {
        bottomIN = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                9, 9f);
        // The strip becomes visible when its slide-in starts, so the motion is seen, and becomes
        // GONE only after its slide-out ends. The top bar's visibility rides on these same two
        // listeners, because topIn and topOut have none.
        bottomIN.setDuration(400);
        bottomIN.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        bottomOut = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                9, 9f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        bottomOut.setDuration(400);
        bottomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        topIn = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                -1, -1.0f);
        topIn.setDuration(400);
        topOut = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                -1, -1.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        topOut.setDuration(400);
    }

    /**
     * Toggles on top_bottom_flag: when the bars are shown it slides both out, otherwise it slides
     * both in, and it always flips the flag.
     */
    private void showTopBottom() {
        if (!top_bottom_flag) {
            topView.startAnimation(topIn);
            recyclerView.startAnimation(bottomIN);
            top_bottom_flag = true;
        } else {
            topView.startAnimation(topOut);
            recyclerView.startAnimation(bottomOut);
            top_bottom_flag = false;
        }
    }

    private void initView() {
        mViewPager = findViewById(R.id.grid_pager_view);
        recyclerView = findViewById(R.id.grid_receive_view);
        exifListView = findViewById(R.id.exif_list_view);
        back_btn = findViewById(R.id.grid_back_btn);
        exif_btn = findViewById(R.id.grid_exifinfo_btn);
        topView = findViewById(R.id.grid_top_view);
        fileNameView = findViewById(R.id.grid_picname_view);

        exif_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EXIF is read only once the current item's full image has been downloaded. Any
                // open EXIF list is closed and released first. On a failed load the new ExifInfo
                // is released and the list stays hidden.
                if (pickList.get(mIndex).getImgFlag()) {
                    hideExifView();
                    exifInfo = new ExifInfo();
                    if (exifInfo.loadExif(pickList.get(mIndex).getImgPath())) {
                        showExifView();
                    } else {
                        exifInfo.relase();
                    }
                }
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Fills pickList from the handler's current thumbnails and builds both adapters over that same
     * list, so pager and strip index the same items.
     */
    private void initDate() {
        if (pickList == null) {
            pickList = new ArrayList<CamMedia>();
        }
        pickList.clear();
        pickList.addAll(mFileHandler.getAllThumbList());
        mPagerAdpter = new MyViewPagerAdpter(mContext, pickList);
        pickerAdapter = new GridPickerAdapter(mContext, pickList);
    }

    private void initPagerView() {
        mViewPager.setAdapter(mPagerAdpter);
        mPagerListener = new MyOnPageChangeListener();
        mViewPager.setOnPageChangeListener(mPagerListener);
        // Keeps one page alive on each side of the current one. Farther pages are destroyed, their
        // images are recycled, and updatePager can no longer find them by tag.
        mViewPager.setOffscreenPageLimit(1);
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        pickerListener = new GirdPikerOnItemClickListener();
        // With change notifications off, every adapter change needs an explicit notify call, as in
        // addListReady and selectPagerView.
        pickerAdapter.setNotifyOnChange(false);
        pickerAdapter.setOnItemClickListener(pickerListener);
        recyclerView.setAdapter(pickerAdapter);
        pickerAdapter.setSelected(mIndex);
        pickerScrolltoPosition(mIndex);
        // Adds the load-more footer, which calls onLoadMore when reached; resumeMore enables it
        // again.
        pickerAdapter.setMore(R.layout.item_pick_loadmore, this);
        pickerAdapter.resumeMore();
    }

    public class GirdPikerOnItemClickListener implements RecyclerArrayAdapter.OnItemClickListener {
        @Override
        public void onItemClick(int position) {
            mIndex = position;
            hideExifView();
            CamMedia camMedia = pickList.get(position);
            if (camMedia.isJpeg()) {
                mFileHandler.getImage(position);
            } else {
                Message msg = new Message();
                msg.what = UPDATE_PAGER;
                msg.arg1 = position;
                uiHandler.sendMessageDelayed(msg, 200);
            }
            fileNameView.setText(camMedia.getFileName());
            selectPagerView(position);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps mIndex, the loaded image, the file name and the strip's highlighted thumbnail
            // in step with the page the user swiped to.
            mIndex = position;
            hideExifView();
            CamMedia camMedia = pickList.get(position);
            if (camMedia.isJpeg()) {
                mFileHandler.getImage(position);
            } else {
                Message msg = new Message();
                msg.what = UPDATE_PAGER;
                msg.arg1 = position;
                uiHandler.sendMessageDelayed(msg, 200);
            }
            fileNameView.setText(camMedia.getFileName());
            pickerScrolltoPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private void selectPagerView(int index) {
        mViewPager.setCurrentItem(index, true);
        // Marks the new thumbnail as selected and redraws only that one item, since the adapter
        // does not notify on its own.
        pickerAdapter.setSelected(index);
        pickerAdapter.notifyItemChanged(index);
    }

    private void showExifView() {
        exifListAdapter = new ExifListAdapter(mContext, exifInfo);
        exifListView.setAdapter(exifListAdapter);
        exifListView.setVisibility(View.VISIBLE);
        exifFlag = true;
    }

    /**
     * Does nothing unless the list is showing. When it is, it hides the list, drops the adapter
     * and releases the loaded EXIF data.
     */
    private void hideExifView() {
        if (exifFlag) {
            exifFlag = false;
            exifListView.setVisibility(View.GONE);
            exifListAdapter = null;
            if (exifInfo != null) {
                exifInfo.relase();
            }
            exifInfo = null;
        }
    }

    /**
     * Brings the thumbnail into view, then pushes it in if it lies past the middle of the fully
     * visible range. For example, with items 3 to 9 fully visible the center is 6, so index 8 is
     * placed 300 px from the strip's start.
     */
    private void pickerScrolltoPosition(int index) {
        pickerAdapter.setSelected(index);
        recyclerView.scrollToPosition(index);
        int center = (layoutManager.findLastCompletelyVisibleItemPosition() + layoutManager
                .findFirstCompletelyVisibleItemPosition()) / 2;
        if (index > center) {
            layoutManager.scrollToPositionWithOffset(index, 300);
        }
    }

    private void updatePager(int offset) {
        // Finds the page by the position tag set in instantiateItem; the page must still be alive,
        // which holds for mIndex, the only offset uiHandler passes.
        View view = mViewPager.findViewWithTag(offset);
        CamMedia camMedia = pickList.get(offset);
        fileNameView.setText(camMedia.getFileName());
        SubsamplingScaleImageView subView = view.findViewById(R.id
                .item_photo_view);
        CircleProgressBar progressBar = view.findViewById(R.id
                .item_circle_bar_view);
        TextView textView = view.findViewById(R.id.item_pager_text);
        if (camMedia.isJpeg()) {
            textView.setVisibility(View.GONE);
            if (camMedia.getImgFlag()) {
                Log.e(TAG, "getImgFlag = true");
                progressBar.setProgress(100);
                // Loads the file into the view only the first time; later UPDATE_PAGER messages
                // for a shown image only set the progress to 100.
                if (subView.getVisibility() != View.VISIBLE) {
                    Log.e(TAG, "subView not visible");
                    String fileName = camMedia.getImgPath();
                    subView.setImage(ImageSource.uri(fileName));
                    subView.setVisibility(View.VISIBLE);
                    Log.e(TAG, "show image");
                }
            } else {
                // Download percentage from bytes received, e.g. file size 2,000,000 with 500,000
                // remaining gives 1,500,000 * 100 / 2,000,000 = 75.
                int progress = (int) ((camMedia.getFileSize() - camMedia.getRemainSize()) * 100 /
                        camMedia.getFileSize());
                Log.d(TAG, "progress = " + progress);
                progressBar.setProgress(progress);
            }
        } else {
            // Non-JPEG items show only the text view, with no image or progress bar.
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            subView.setVisibility(View.GONE);
        }
    }

    /**
     * Pages over the shared pickList; getCount reads its live size, so items appended in
     * addListReady appear after notifyDataSetChanged.
     */
    public class MyViewPagerAdpter extends PagerAdapter {

        private LayoutInflater layoutInflater;
        private ArrayList<CamMedia> pagerList;

        public MyViewPagerAdpter(Context context, ArrayList<CamMedia> list) {
            layoutInflater = LayoutInflater.from(context);
            pagerList = list;
        }

        @Override
        public int getCount() {
            return pagerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so the key is compared with
            // the view directly.
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved or restored.
            return null;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = layoutInflater.inflate(R.layout.item_viewpager, container, false);
            final SubsamplingScaleImageView subView = view.findViewById
                    (R.id.item_photo_view);
            // Rotates the image according to its EXIF orientation tag.
            subView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
            subView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is handed to uiHandler, which either closes the EXIF list or toggles
                    // the bars.
                    uiHandler.sendEmptyMessage(UPDATE_EXIF_TOP_BOTTOM);
                    Log.e(TAG, "subView on click");
                }
            });
            // The position tag is how updatePager finds this page again.
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            SubsamplingScaleImageView subView = ((View) object)
                    .findViewById(R.id.item_photo_view);
            // Frees the decoded image before the page leaves the container.
            subView.recycle();
            container.removeView((View) object);
        }

        /**
         * Recycles the bitmap behind an ImageView's BitmapDrawable if it is not already recycled,
         * then requests a garbage collection.
         */
        public void releaseImageViewResouce(ImageView imageView) {
            if (imageView == null) return;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bmpDraw = (BitmapDrawable) drawable;
                Bitmap bmp = bmpDraw.getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            System.gc();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always ends it, so a new launch rebuilds it from the intent index. The
        // shared file handler lets go of it first, before the screen below takes its callbacks.
        mFileHandler.setListener(null);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the app-wide activity list that onCreate added it to.
        MyAppManager.getInstance().finishActivity(this);
        Log.e(TAG, "ondestroy");
    }

    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * looper.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case THUMB_FILE_READY:
                    // Redraws only the thumbnail whose file name just arrived.
                    pickerAdapter.notifyItemChanged(msg.arg1);
                    break;
                case UPDATE_PAGER:
                    // Drops updates for items the user has moved away from, e.g. progress for
                    // offset 4 arriving while mIndex is 5.
                    if (msg.arg1 == mIndex) {
                        updatePager(mIndex);
                    }
                    break;
                case UPDATE_EXIF_TOP_BOTTOM:
                    // While EXIF is showing, a tap only closes it; the bars toggle on the next
                    // tap.
                    if (exifFlag) {
                        hideExifView();
                    } else {
                        showTopBottom();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void addListReady() {
        // Appends the thumbnails just fetched, then lets the strip and the pager recount.
        pickerAdapter.addAll(mFileHandler.getAddToThumbView());
        // The strip and the pager are each notified explicitly, because the strip's automatic
        // notification is off.
        pickerAdapter.notifyDataSetChanged();
        mPagerAdpter.notifyDataSetChanged();
        Log.e(TAG, "addListReady");
    }

    @Override
    public void fileListReady() {

    }

    @Override
    public void thumbFileReady(int offset, String fileName) {
        // Stores the name on the shared list item first, so the redraw queued next shows it.
        pickList.get(offset).setFileName(fileName);
        thubmOffset = offset;
        uiHandler.obtainMessage(THUMB_FILE_READY, offset, 0).sendToTarget();
    }

    @Override
    public void noMoreFile() {
        // Stops the strip's load-more footer from asking again.
        pickerAdapter.stopMore();
    }

    @Override
    public void imageFileReady(int offset) {
        // Marks the full image as downloaded, which both the EXIF button and updatePager check,
        // then queues a delayed redraw.
        pickList.get(offset).setImgFlag(true);
        Message msg = new Message();
        msg.what = UPDATE_PAGER;
        msg.arg1 = offset;
        uiHandler.sendMessageDelayed(msg, 200);
    }

    @Override
    public void fileRemainSize(int offset, long remainSize) {
        // Records the bytes still to receive; unlike the other updates the redraw is queued at
        // once, so the progress bar follows the download.
        pickList.get(offset).setRemainSize(remainSize);
        Message msg = new Message();
        msg.what = UPDATE_PAGER;
        msg.arg1 = offset;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onLoadMore() {
        // Asks the handler for the next PAGER_SIZE (10) thumbnails.
        mFileHandler.getThumb(PAGER_SIZE);
    }
}
