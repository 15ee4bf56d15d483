/*
 * Runs the main screen that controls a Wi-Fi camera through CamController. onCreate checks the
 * storage permission and binds CamService. Once bound, connectHandler reacts to connection
 * results; on SERVICE_READY or RELINK it builds the menus, hands a GL surface to the controller
 * and registers msgHandler with EventManager. From then on, camera events flow into msgHandler,
 * which stores each value in the shared SettingsPreference and refreshes labels, side menus and
 * button states, while button presses open menus or send live-view, focus, capture and record
 * commands. onPause removes msgHandler and closes live view; onResume registers it again and
 * reopens live view if it was on.
 */
package com.talmebex.wificontrol;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmebex.wificontrol.adapter.LeftsideMenuAdapter;
import com.talmebex.wificontrol.adapter.LoopDataAdapter;
import com.talmebex.wificontrol.bean.CamEntity;
import com.talmebex.wificontrol.bean.CamPixels;
import com.talmebex.wificontrol.nativetcp.EventManager;
import com.talmebex.wificontrol.opengl.ViERenderer;
import com.talmebex.wificontrol.storage.SettingsPreference;
import com.talmebex.wificontrol.ui.AnimRefresh;
import com.talmebex.wificontrol.ui.FocusView;
import com.talmebex.wificontrol.ui.GridLineView;
import com.talmebex.wificontrol.ui.LeftsideMenu;
import com.talmebex.wificontrol.ui.LoopMenu;
import com.talmebex.wificontrol.ui.MyImageButton;
import com.talmebex.wificontrol.ui.MySingleImageButton;
import com.talmebex.wificontrol.ui.TimelapseFragmentDialog;
import com.talmebex.wificontrol.ui.WellcomFragmentDialog;
import com.talmebex.wificontrol.utils.MyAppManager;
import com.talmebex.wificontrol.utils.MyMath;
import com.talmebex.wificontrol.utils.MyWifiManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One onClick serves every button. Each menu button's tag equals the flag its press handler passes
 * to showMenu or showLoopMenu, which lets updateLeftButton and updateRightButton match buttons to
 * the open menu by getShowFalg().
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements View.OnClickListener
{
	private final String TAG = "MainActivity";
	// about user interface
	private GridLineView gridLineView;
	/**
	 * Rebuilt by each showConnectView and set to null by hideConnectView, so a non-null value
	 * means a connect dialog exists.
	 */
	private AlertDialog connectDialog = null;
	/**
	 * These views live inside the current connect dialog and are looked up again on each
	 * showConnectView. tryToConnect, connectViewTimeout and connectViewDisconnect write to them,
	 * so a dialog must have been shown first.
	 */
	private AnimRefresh refreshView;
	private ImageView wifiView;
	private ImageButton refreshBtn;
	private TextView wellcomText;
	private TextView ssidText;
	private TextView userGuideText;
	/**
	 * True between startRecord and stopRecord. The once-a-second tick counts only while it is set,
	 * and stopRecord does nothing unless it is set.
	 */
	private boolean recordFlag = false;
	/**
	 * Live state read when capture is pressed. captureComplete reopens live view when this was
	 * true and live view has since been closed, as two-step capture does.
	 */
	private boolean saveLiveFlag = false;
	/**
	 * Result of bindService; onDestroy unbinds only when binding succeeded.
	 */
	private boolean isBound = false;
	/**
	 * Live state saved in onPause just before live view is closed, then read and cleared in
	 * onResume.
	 */
	private boolean liveOnPause = false;
	/**
	 * Set when a tap starts focusing and cleared by FOCUS_READY after FOCUS_BUSY_TIME, so taps
	 * within that window are dropped.
	 */
	private boolean focusBusy = false;

	/**
	 * A message code on msgHandler, not a delay. Like CLEAR_FOCUS_VIEW, TAKE_PIC, FOCUS_READY and
	 * CHECK_REC_LIVE, it shares msgHandler's switch with the camera event codes, so a new local
	 * code must not equal any case value there.
	 */
	private final int UPDATE_REC_TIME_VIEW = 1000;
	/**
	 * Non-null while a touch focus is pending. It is written on the main thread by startFocusTimer
	 * and stopFocusTimer, and on the timer's thread by FocusTimerTask, hence volatile.
	 * captureButtonPress reads it to refuse capture during focus.
	 */
	private volatile Timer focusTimer = null;
	/**
	 * Seconds recorded so far, reset by startRecTime and raised by one on each
	 * UPDATE_REC_TIME_VIEW tick.
	 */
	private int recCount = 0;

	/**
	 * Milliseconds after a tap before FocusTimerTask clears the focus mark and calls stopFocus,
	 * unless message 238 stops the timer earlier.
	 */
	private final long FOCUS_TIME = 5000;
	private final long FOCUS_BUSY_TIME = 500;
	private final int CLEAR_FOCUS_VIEW = 1;
	private final int TAKE_PIC = 4;
	private final int FOCUS_READY = 5;
	private final int CHECK_REC_LIVE = 6;

	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Bounds for dragging the timelapse mini view, set in onCreate from the display size minus 300
	 * and 150 pixels.
	 */
	private int screenWidth;
	private int screenHeight;
	private final int PERMISSION_REQUEST = 1;

	/**
	 * Created once by ViERenderer and kept while non-null, so RELINK reuses it. releaseGLSurface
	 * drops it, so the next initGLSurface makes a new one.
	 */
	private SurfaceView mGLSurface = null;
	/**
	 * Null until onServiceConnected; onResume and onPause test it before touching the camera.
	 */
	private CamController mController;
	private Context mContext = null;
	private SettingsPreference mSettings;
	private MyWifiManager mWifi;

	private RelativeLayout tlMiniView;
	private RelativeLayout mLiveView;
	private RelativeLayout mMenuView;
	private FocusView mFocusView;
	private MySingleImageButton ev_btn;
	private MySingleImageButton iso_btn;
	private MySingleImageButton aperture_btn;
	private MySingleImageButton shutter_btn;
	private ImageButton preview;
	private TextView loopmodeView;
	private TextView evView;
	private TextView shutterView;
	private TextView fView;
	private TextView isoView;
	private TextView remainView;
	private TextView recTimeView;
	private TextView miniCapFrame;
	private TextView miniCapTime;
	private ImageView batteryView;
	private ImageButton btn_capture;
	private ImageButton btn_settings;
	private LinearLayout logoView;
	
	// loop menu view;
	private ArrayList<MySingleImageButton> rightButtons;
	/**
	 * rightButtons holds the four loop-menu buttons in a fixed order, refilled on each
	 * service-ready pass for updateRightButton. loopMenu, like leftsideMenu, is created only in
	 * initViewDataOnSeviceReady, so the update methods that refresh menus need the service to be
	 * ready first.
	 */
	private LoopMenu loopMenu;

	// left side menu
	private MyImageButton btn_awb;
	private MyImageButton btn_gridline;
	private MyImageButton btn_live;
	private MyImageButton btn_zoom;
	private MyImageButton btn_metering;
	private MyImageButton btn_quality;
	private MyImageButton btn_record;
	private MyImageButton btn_iso_auto;
	private MyImageButton btn_size;
	private MyImageButton btn_timelapse;
	private MyImageButton btn_snpmode;

	private LeftsideMenu leftsideMenu;
	/**
	 * Left buttons whose selection updateLeftButton keeps in step with the side menu. Zoom, live,
	 * record and timelapse are left out, so their states are set elsewhere.
	 */
	private ArrayList<MyImageButton> leftButtons;

	// timelapse
	private TimelapseBO mTimelapseBO;
	/**
	 * Fetched once from TimelapseFragmentDialog.getInstance() and shown again on each later
	 * request.
	 */
	private TimelapseFragmentDialog timelapseDialog = null;
	
	/**
	 * Raw screen position of the previous touch event while dragging the mini view; each move
	 * shifts the view by the distance from it.
	 */
	private int lastX = 0;
	private int lastY = 0;
	/**
	 * New bounds of the mini view for the current move, kept inside screenWidth and screenHeight.
	 */
	private int left = 0;
	private int top = 0;
	private int right = 0;
	private int bottom = 0;
	
	/**
	 * Raw points of touch down and touch up on the mini view, compared to tell a tap from a drag.
	 */
	private int miniCheck_x1 = 0;
	private int miniCheck_y1 = 0;
	private int miniCheck_x2 = 0;
	private int miniCheck_y2 = 0;

	// connect handler
	private Handler connectHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// connectHandler gets connection-lifecycle events from EventManager. It is added on
			// each onResume and removed on each onPause, so these cases are handled while this
			// screen is resumed.
			switch (msg.what)
			{
			case CamController.SERVICE_READY:
			{
				// Order matters here. The controller is fetched before anything uses it, and
				// initGLSurface adds a hidden surface before updateLiveView, which shows it when
				// the stored live state is on.
				hideConnectView();
				mController = CamService.getController();

				EventManager.getInstance().addHandler(msgHandler);
				initViewDataOnSeviceReady();
				initGLSurface();
				updateLiveView(mSettings.getLiveState());
				break;
			}
			case CamController.CONNECT_TO_SERVER_TIMEOUT:
			{
				// Switches the open connect dialog to its failed state, with the refresh button
				// and the user guide shown.
				connectViewTimeout();
				break;
			}
			case 701:
			{
				// Opens a fresh connect dialog and starts another connection attempt.
				showConnectView();
				tryToConnect();
				break;
			}
			// Same as SERVICE_READY but reuses the existing controller and GL surface. msgHandler is
			// added again, since onPause removed it if the camera was lost on another screen.
			case CamController.RELINK:
			{
				hideConnectView();
				EventManager.getInstance().addHandler(msgHandler);
				initViewDataOnSeviceReady();
				updateLiveView(mSettings.getLiveState());
				break;
			}
			default:
				break;
			}
		}

	};

	// others' handler
	private Handler msgHandler = new Handler()
	{
		// msgHandler receives camera events from EventManager plus this class's own delayed
		// messages for focus, capture and record timing.
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg)
		{
			// The payload is a long under data_key, cast to int. getLong gives 0 when the key is
			// absent.
			Bundle b = msg.getData();
			int data = -1;
			if (b != null)
			{
				data = (int) b.getLong("data_key");
			}
			switch (msg.what)
			{
			// Each single-value event below stores its value in mSettings and refreshes the
			// matching label or menu; a negative value is ignored.
			case 210:
			{
				if (data >= 0)
				{
					updateEV(data);
				}
				break;
			}
			case 206:
			{
				if (data >= 0)
				{
					updateShutter(data);
				}
				break;
			}
			case 205:
			{
				if (data >= 0)
				{
					updateAperture(data);
				}
				break;
			}
			case 204:
			{
				if (data >= 0)
				{
					updateISO(data);
				}
				break;
			}
			case 203:
			{
				if (data >= 0)
				{
					updateAWB(data);
				}
				break;
			}
			// Both codes carry a quality value.
			case 208:
			case 227:
			{
				if (data >= 0)
				{
					updateQuality(data);
				}
				break;
			}
			case 226:
			{
				if (data >= 0)
				{
					updateSize(data);
				}
				Log.d(TAG, msg.what + " " + data);
				break;
			}
			case 207:
			{
				if (data >= 0)
				{
					updateMetering(data);
				}
				break;
			}
			case 211:
			{
				if (data >= 0)
				{
					updateRemain(data);
				}
				break;
			}
			// List events carry the allowed choices as an int array under set_list. The array goes
			// to the adapter the menu reads, and an empty list disables the matching button.
			case 232:
			{
				updateEvList(b.getIntArray("set_list"));
				break;
			}
			case 229:
			{
				if (data >= 0)
				{
					updateLoopModeView(data);
				}
				Log.e(TAG, "loopmode = " + data);
				break;
			}
			case 235:
			{
				updateShutterList(b.getIntArray("set_list"));
				break;
			}
			case 228:
			{
				updateApertureList(b.getIntArray("set_list"));
				break;
			}
			case 231:
			{
				updateIsoList(b.getIntArray("set_list"));
				break;
			}
			case 234:
			{
				updateAwbList(b.getIntArray("set_list"));
				break;
			}
			// Quality and size lists only go to the adapter; those buttons keep their state.
			case 236:
			{
				LeftsideMenuAdapter.getInstance().setQualityList(b.getIntArray("set_list"));
				break;
			}
			case 237:
			{
				LeftsideMenuAdapter.getInstance().setSizeList(b.getIntArray("set_list"));
				break;
			}
			case 233:
			{
				updateMeterList(b.getIntArray("set_list"));
				break;
			}
			// No range check here: updateBattery maps unknown values to the default image.
			case 213:
			{
				updateBattery(data);
				break;
			}

			// Value 1 enables the zoom button and 2 disables it. The value is also stored as the
			// focus setting that tap-to-focus checks.
			case 224:
			{
				Log.d(TAG, msg.what + " " + data);
				updataZoomBtn(data);
				break;
			}
			// Sent from FocusTimerTask's thread and from stopFocusTimer; hiding the view here
			// keeps the change on the handler's thread.
			case CLEAR_FOCUS_VIEW:
			{
				mFocusView.setVisibility(View.GONE);
				break;
			}
			// Posted one second after two-step capture closes live view.
			case TAKE_PIC:
			{
				mController.takePic();
				break;
			}
			case FOCUS_READY:
			{
				focusBusy = false;
				break;
			}

			// Live on and live off answers. updateLiveView also hides the wait dialog that
			// openLive or closeLive showed.
			case 240:
			{
				updateLiveView(true);
				Log.e(TAG, "live on");
				break;
			}
			case 241:
			{
				updateLiveView(false);
				Log.e(TAG, "live off");
				break;
			}
			// Both codes bring the connect dialog back in its failed state.
			case 102:
			case 106:
			{
				showConnectView();
				connectViewDisconnect();
				break;
			}
			case 243:
			{
				// Stored first so that updateLiveView, capture and closeLive see the new mode; the
				// code treats value 1 as record mode.
				mSettings.setRecState(data);
				if (data == 1)
				{
					updateRecView(true);
				}
				else
				{
					updateRecView(false);
				}
				Log.e(TAG, "rec state = " + data);
				break;
			}
			case 245:
			{
				// Ends the capture wait and reopens live view if capture had closed it.
				captureComplete();
				break;
			}
			case 246:
			{
				captureComplete();
				Toast.makeText(mContext, R.string.error_capture_fail, Toast.LENGTH_LONG).show();
				break;
			}
			case UPDATE_REC_TIME_VIEW:
			{
				// updateRecTime schedules the next tick. Ticks therefore continue once a second
				// until recordFlag is cleared or removeRecTime removes the pending one.
				if (recordFlag)
				{
					recCount++;
					updateRecTime();
				}
				break;
			}
			case CHECK_REC_LIVE:
			{
				// Sent twice after record mode turns on for model 25; reopens live view if it is
				// still off.
				checkRecLiveState();
				break;
			}
			// timelapse
			case TimelapseBO.TIMELAPSE_VIEW_DISMISSED:
			{
				// The dialog closed while a timelapse may still run. The button returns to normal
				// and the floating progress view takes over.
				btn_timelapse.setNormal();
				showMiniView();
				break;
			}
			case TimelapseBO.TIMELAPSE_DONE:
			{
				hideMiniView();
				break;
			}
			case TimelapseBO.HAVE_SHORT:
			{
				// Remaining frame count for the mini view.
				updateMiniFrame(b.getInt("haveShort"));
				break;
			}
			case TimelapseBO.UPDATE_REMAIN_TIME:
			{
				updateMiniTime(b.getLong("time"), b.getString("state"));
				break;
			}
			case 238:
			{
				Log.e(TAG,"MSG_FOCUS_FINISH");
				// Focus ended before the FOCUS_TIME timeout. The timer is cancelled and focusTimer
				// cleared, which lets capture run again.
				stopFocusTimer();
				break;
			}
			default:
				break;
			}

		}
	};

	/**
	 * Chooses the first state after binding: ready screen, welcome dialog or connect dialog.
	 */
	protected ServiceConnection mServiceConnection = new ServiceConnection()
	{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mController = CamService.getController();
			mTimelapseBO = TimelapseBO.getInstance();
			// Opened over a camera that is already connected (by WellcomActivity): shown as after 502.
			// Else, with getWellcom() at 0 the welcome dialog is shown instead of connecting right away.
			if (mController.isConnected())
			{
				connectHandler.sendEmptyMessage(CamController.SERVICE_READY);
			}
			else if (mSettings.getWellcom() == 0)
			{
				showWellcome();
			}
			else
			{
				showConnectView();
				tryToConnect();
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// nothing
		}
	};

	/**
	 * Looks up the main views and gives the four loop buttons their images. All four start enabled
	 * until initViewDataOnSeviceReady checks the loop lists. The grid-line setting is reset to 0
	 * on every creation.
	 */
	private void initView()
	{
		mLiveView = findViewById(R.id.main_live_view);
		mMenuView = findViewById(R.id.main_menu_view);
		ev_btn = findViewById(R.id.btn_ev);
		iso_btn = findViewById(R.id.btn_iso);
		aperture_btn = findViewById(R.id.btn_aperture);
		shutter_btn = findViewById(R.id.btn_shutter);
		preview = findViewById(R.id.btn_palyback);
		btn_capture = findViewById(R.id.btn_capture);
		gridLineView = findViewById(R.id.grid_line_view);
		mFocusView = findViewById(R.id.main_focus_view);
		recTimeView = findViewById(R.id.rec_time_view);
		btn_settings = findViewById(R.id.btn_settings);
		logoView = findViewById(R.id.main_logo_view);
		mVideoWidth = mLiveView.getHeight();
		mVideoHeight = mLiveView.getWidth();
		mSettings.setGridLine(0);

		ev_btn.setImages(R.drawable.ic_ev_n, R.drawable.ic_ev_s, R.drawable.ic_ev_u);
		iso_btn.setImages(R.drawable.ic_iso_n, R.drawable.ic_iso_s, R.drawable.ic_iso_u);
		aperture_btn.setImages(R.drawable.ic_apture_n, R.drawable.ic_apture_s, R.drawable.ic_apture_u);
		shutter_btn.setImages(R.drawable.ic_shutter_n, R.drawable.ic_shutter_s, R.drawable.ic_shutter_u);
		ev_btn.setNormal();
		iso_btn.setNormal();
		aperture_btn.setNormal();
		shutter_btn.setNormal();

	}

	/**
	 * Finds the left-side buttons and sets their labels and images. The ISO auto button is hidden
	 * here and never made visible in this class.
	 */
	private void initButtonView()
	{
		btn_awb = findViewById(R.id.btn_awb);
		btn_gridline = findViewById(R.id.btn_gridline);
		btn_live = findViewById(R.id.btn_live);
		btn_metering = findViewById(R.id.btn_metering);
		btn_quality = findViewById(R.id.btn_quality);
		btn_zoom = findViewById(R.id.btn_zoom);
		btn_size = findViewById(R.id.btn_size);
		btn_iso_auto = findViewById(R.id.btn_iso_auto);
		btn_record = findViewById(R.id.btn_record);
		btn_timelapse = findViewById(R.id.btn_timelapse);

		btn_awb.setText(R.string.awb);
		btn_gridline.setText(R.string.reference_line);
		btn_live.setText(R.string.live);
		btn_metering.setText(R.string.metering);
		btn_quality.setText(R.string.quality);
		btn_zoom.setText(R.string.zoom);
		btn_size.setText(R.string.str_size);
		btn_iso_auto.setText(R.string.str_iso_auto);
		btn_record.setText(R.string.str_record);
		btn_timelapse.setText(R.string.timelapse);

		btn_awb.setImages(R.drawable.ic_wb_n, R.drawable.ic_wb_s, R.drawable.ic_wb_u);
		btn_live.setImages(R.drawable.ic_lv_n, R.drawable.ic_lv_s, R.drawable.ic_lv_u);
		// Grid line and timelapse use their normal image for the disabled state too.
		btn_gridline.setImages(R.drawable.ic_grid_n, R.drawable.ic_grid_s, R.drawable.ic_grid_n);
		btn_zoom.setImages(R.drawable.ic_mf_n, R.drawable.ic_mf_s, R.drawable.ic_mf_u);
		btn_metering.setImages(R.drawable.ic_mete_n, R.drawable.ic_mete_s, R.drawable.ic_mete_u);
		btn_quality.setImages(R.drawable.ic_jpg_n, R.drawable.ic_jpg_s, R.drawable.ic_jpg_u);
		btn_size.setImages(R.drawable.ic_jpg_n, R.drawable.ic_jpg_s, R.drawable.ic_jpg_u);
		btn_record.setImages(R.drawable.ic_rec_n, R.drawable.ic_rec_s, R.drawable.ic_rec_u);
		btn_timelapse.setImages(R.drawable.ic_time_n, R.drawable.ic_time_s, R.drawable.ic_time_n);
		btn_iso_auto.setVisibility(View.GONE);

		btn_awb.setNormal();
		btn_live.setNormal();
		btn_gridline.setNormal();
		btn_zoom.setNormal();
		btn_metering.setNormal();
		btn_quality.setNormal();
		btn_size.setNormal();
		btn_record.setNormal();
		btn_timelapse.setNormal();
	}

	/**
	 * Runs on each SERVICE_READY and RELINK. It makes new menus, enables each loop and side button
	 * whose adapter list is non-empty, and tags the buttons. It clears both button lists before
	 * refilling them, so repeat calls add no duplicates.
	 */
	private void initViewDataOnSeviceReady()
	{
		// init loop button view
		leftsideMenu = new LeftsideMenu(mContext, mMenuView, gridLineView);
		loopMenu = new LoopMenu(mContext, mMenuView);

		if (LoopDataAdapter.getInstance().getEvSize() > 0)
		{
			ev_btn.setNormal();
		}
		else
		{
			ev_btn.setUnable();
		}

		if (LoopDataAdapter.getInstance().getIsoSize() > 0)
		{
			iso_btn.setNormal();
		}
		else
		{
			iso_btn.setUnable();
		}

		if (LoopDataAdapter.getInstance().getApertureSize() > 0)
		{
			aperture_btn.setNormal();
		}
		else
		{
			aperture_btn.setUnable();
		}

		if (LoopDataAdapter.getInstance().getShutterSize() > 0)
		{
			shutter_btn.setNormal();
		}
		else
		{
			shutter_btn.setUnable();
		}
		// Each tag equals the flag its press handler passes to showLoopMenu, which
		// updateRightButton compares with getShowFalg().
		ev_btn.setTag(309);
		iso_btn.setTag(302);
		aperture_btn.setTag(303);
		shutter_btn.setTag(304);
		ev_btn.setOnClickListener(this);
		iso_btn.setOnClickListener(this);
		aperture_btn.setOnClickListener(this);
		shutter_btn.setOnClickListener(this);

		btn_settings.setOnClickListener(this);
		logoView.setOnClickListener(this);
		
		if(rightButtons == null)
		{
			rightButtons = new ArrayList<MySingleImageButton>();
		}
		rightButtons.clear();
		rightButtons.add(ev_btn);
		rightButtons.add(iso_btn);
		rightButtons.add(aperture_btn);
		rightButtons.add(shutter_btn);

		preview.setOnClickListener(this);
		btn_capture.setOnClickListener(this);

		mMenuView.setOnClickListener(this);
		// Tap-to-focus on the menu overlay. Returning false leaves the event to the view's own
		// handling, so the click listener that closes open menus still fires.
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View view, final MotionEvent motionEvent)
			{
				int act = motionEvent.getAction();
				switch (act)
				{
				case MotionEvent.ACTION_DOWN:
				{
					if (btn_live.isSelectd() && mSettings.getFoucs() == 1)
					{
						// Taps are dropped while a timelapse runs or within FOCUS_BUSY_TIME of the
						// last tap; FOCUS_READY clears focusBusy.
						if (mTimelapseBO.isRuning() || focusBusy)
							return false;
						focusBusy = true;
						msgHandler.sendEmptyMessageDelayed(FOCUS_READY, FOCUS_BUSY_TIME);
						// scale the touch point to camera pixel coordinates
						mController.setFocus((int) (motionEvent.getX() / mMenuView.getWidth() * CamPixels.getInstance()
								.getWidth()), (int) (motionEvent.getY() / mMenuView.getHeight()
								* CamPixels.getInstance().getHeight()));
						// The mark uses view coordinates while setFocus got camera pixels. On a
						// 1000-px-wide view with a camera width of 6000, x 250 becomes 250 / 1000
						// × 6000 = 1500. getX is a float, so the division is not truncated first.
						mFocusView.setPoint((int) motionEvent.getX(), (int) motionEvent.getY());
						mFocusView.show();
						mFocusView.setVisibility(View.VISIBLE);
						// Restarts the FOCUS_TIME timeout. A non-null focusTimer blocks capture
						// until it fires or message 238 arrives.
						startFocusTimer();
					}
					break;
				}
				default:
					break;
				}
				return false;
			}
		});

		// left side menu
		btn_awb.setTag(301);
		btn_live.setTag(313);
		btn_gridline.setTag(312);
		btn_zoom.setTag(308);
		btn_metering.setTag(305);
		btn_quality.setTag(306);
		btn_size.setTag(310);
		btn_iso_auto.setTag(311);

		if(leftButtons == null)
		{
			leftButtons = new ArrayList<MyImageButton>();
		}
		leftButtons.clear();
		if (LeftsideMenuAdapter.getInstance().getAwbSize() > 0)
		{
			btn_awb.setNormal();
		}
		else
		{
			btn_awb.setUnable();
		}

		btn_live.setNormal();
		btn_gridline.setNormal();

		// Disabled here; updataZoomBtn below enables it when the stored focus setting is 1.
		btn_zoom.setUnable();

		if (LeftsideMenuAdapter.getInstance().getMeterSize() > 0)
		{
			btn_metering.setNormal();
		}
		else
		{
			btn_metering.setUnable();
		}

		btn_quality.setNormal();
		btn_size.setNormal();
		// Record stays disabled until live view is on, when updateLiveView calls updateRecView.
		btn_record.setUnable();
		btn_timelapse.setNormal();

		btn_awb.setOnClickListener(this);
		btn_live.setOnClickListener(this);
		btn_gridline.setOnClickListener(this);
		btn_zoom.setOnClickListener(this);
		btn_metering.setOnClickListener(this);
		btn_quality.setOnClickListener(this);
		btn_size.setOnClickListener(this);
		btn_record.setOnClickListener(this);
		btn_timelapse.setOnClickListener(this);

		leftButtons.add(btn_awb);
		leftButtons.add(btn_gridline);
		leftButtons.add(btn_metering);
		leftButtons.add(btn_quality);
		// The size button is used only for maker 2; for other makers it is hidden and left out of
		// leftButtons.
		if (mSettings.getMaker() == 2)
		{
			leftButtons.add(btn_size);
		}
		else
		{
			btn_size.setVisibility(MyImageButton.GONE);
		}

		// updata Zoom button bg.
		updataZoomBtn(mSettings.getFoucs());

		// Fills the labels from stored settings until the camera sends fresh values.
		updateAllState();
	}

	private void initStateView()
	{
		loopmodeView = findViewById(R.id.loopmode_view);
		evView = findViewById(R.id.ev_view);
		shutterView = findViewById(R.id.shutter_view);
		fView = findViewById(R.id.f_view);
		isoView = findViewById(R.id.iso_view);
		remainView = findViewById(R.id.remain_pic_view);
		batteryView = findViewById(R.id.battery_view);
	}

	/**
	 * The mini view shows timelapse progress. Dragging moves it within the screen bounds, and a
	 * tap brings back the timelapse dialog.
	 */
	private void initMiniView()
	{
		tlMiniView = findViewById(R.id.tl_mini_view);
		miniCapFrame = findViewById(R.id.tl_mini_frame);
		miniCapTime = findViewById(R.id.tl_mini_time);
		tlMiniView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int act = event.getAction();
				switch (act)
				{
				case MotionEvent.ACTION_DOWN:
				{
					lastX = (int)event.getRawX();
					lastY = (int)event.getRawY();
					miniCheck_x1 = (int)event.getRawX();
					miniCheck_y1 = (int)event.getRawY();
					
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					// Moves by the distance since the last event. Example with screenWidth 1620
					// and a 400-px view: a move that would put left at 1300 gives right 1700, so
					// right is clamped to 1620 and left to 1220.
					int x = (int)event.getRawX()-lastX;
					int y = (int)event.getRawY()-lastY;
					left = v.getLeft()+x;
					top = v.getTop()+y;
					right = v.getRight()+x;
					bottom = v.getBottom()+y;
					if(left < 0)
					{
						left = 0;
						right = left+v.getWidth();
					}
					if(right > screenWidth)
					{
						right = screenWidth;
						left = right-v.getWidth();
					}
					if(top < 0)
					{
						top = 0;
						bottom = top + v.getHeight();
					}
					if(bottom > screenHeight)
					{
						bottom = screenHeight;
						top = bottom-v.getHeight();
					}
									
					// Only the left and top margins move the view; right and bottom serve only the
					// clamping. The cast needs the view to sit in a RelativeLayout.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
					params.leftMargin = left;
					params.topMargin = top;
					v.setLayoutParams(params);
					
					lastX = (int)event.getRawX();
					lastY = (int)event.getRawY();
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					miniCheck_x2 = (int)event.getRawX();
					miniCheck_y2 = (int)event.getRawY();
					// Under 6 px of travel on both axes counts as a tap.
					if((Math.abs(miniCheck_x1-miniCheck_x2) < 6) && (Math.abs(miniCheck_y1-miniCheck_y2) < 6))
					{
						hideMiniView();
					}
					break;
				}
				}
				return false;
			}
		});
	}

	/**
	 * Shown only while a timelapse runs, starting from the remaining frame count.
	 */
	private void showMiniView()
	{
		if (mTimelapseBO.isRuning())
		{
			tlMiniView.setVisibility(View.VISIBLE);
			updateMiniFrame(mTimelapseBO.getRemainFrame());
		}
	}

	/**
	 * Mini view and dialog take turns. While a timelapse runs, hiding the mini view opens the
	 * dialog, which is why most buttons call this instead of acting during a timelapse.
	 */
	private void hideMiniView()
	{
		tlMiniView.setVisibility(View.GONE);
		if (mTimelapseBO.isRuning())
		{
			showTimelapseDialog();
		}
	}

	/**
	 * Shown as frame over total, e.g. 12/100 for frame 12 with a frame setting of 100.
	 */
	private void updateMiniFrame(int frame)
	{
		miniCapFrame.setText(frame + "/" + mSettings.getFrameNum());
	}

	private void updateMiniTime(long time, String state)
	{
		miniCapTime.setText(MyMath.getTimeStringByMillisecond(time) + " " + state);
	}

	/**
	 * Needs a card with space, per checkCard. The button is marked selected once the dialog shows.
	 */
	private void showTimelapseDialog()
	{
		if (checkCard())
		{
			// Timelapse is refused while the shutter is in time mode, which maker 1 does not have
			// (its 0x35 is 1/5000), as in captureButtonPress.
			if (mSettings.getMaker() != 1 && mSettings.getShutter() == CamEntity.NIKON_SHUTTER.SHUTTER_TIME.getValue())
			{
				Toast.makeText(mContext, R.string.msg_time_mode_not_support, Toast.LENGTH_LONG).show();
			}
			else
			{
				if (timelapseDialog == null)
				{
					timelapseDialog = TimelapseFragmentDialog.getInstance();
				}
				timelapseDialog.show(getFragmentManager(), "");
				btn_timelapse.setSelected();
			}

		}
	}

	private void showWellcome()
	{
		WellcomFragmentDialog dialog = new WellcomFragmentDialog();
		dialog.show(getFragmentManager(), "");
	}

	/**
	 * Cancels any earlier timer so only the newest tap's timeout runs; the timer thread is a
	 * daemon. The method shares its lock with FocusTimerTask's block, so start, stop and expiry do
	 * not interleave on focusTimer.
	 */
	private synchronized void startFocusTimer()
	{
		if (focusTimer != null)
			focusTimer.cancel();
		focusTimer = new Timer(true);
		focusTimer.schedule(new FocusTimerTask(), FOCUS_TIME);
	}
	
	/**
	 * Cancels the timeout and clears the focus mark through msgHandler. A null focusTimer
	 * re-enables capture.
	 */
	private synchronized void stopFocusTimer()
	{
		if (focusTimer != null)
			focusTimer.cancel();
		focusTimer = null;
		msgHandler.sendEmptyMessage(CLEAR_FOCUS_VIEW);
	}

	/**
	 * Maker 2 reads the NIKON tables and any other maker the plain ones. More than 9999 remaining
	 * shots show as [9999], and the battery icon starts at the value-0 image.
	 */
	private void updateAllState()
	{
		if (mSettings.getMaker() == 2)
		{
			evView.setText(CamEntity.NIKON_EV.valueOf(mSettings.getEv()).getString());
			shutterView.setText(CamEntity.NIKON_SHUTTER.valueOf(mSettings.getShutter()).getString());
			fView.setText(CamEntity.NIKON_APERTURE.valueOf(mSettings.getAperture()).getString());
			isoView.setText(CamEntity.NIKON_ISO.valueOf(mSettings.getIso()).getString());
		}
		else
		{
			evView.setText(CamEntity.EV.valueOf(mSettings.getEv()).getString());
			shutterView.setText(CamEntity.SHUTTER.valueOf(mSettings.getShutter()).getString());
			fView.setText(CamEntity.APERTURE.valueOf(mSettings.getAperture()).getString());
			isoView.setText(CamEntity.ISO.valueOf(mSettings.getIso()).getString());
		}

		if (mSettings.getRemain() > 9999)
		{
			remainView.setText("[9999]");
		}
		else
		{
			remainView.setText("[" + mSettings.getRemain() + "]");
		}

		updateBattery(0);
		updateLoopModeView(mSettings.getLoopMode());
	}

	/**
	 * This label chooses its table by maker 1 and uses the NIKON table otherwise, while the other
	 * labels test for maker 2.
	 */
	private void updateLoopModeView(int value)
	{
		mSettings.setLoopMode(value);
		if (mSettings.getMaker() == 1)
		{
			loopmodeView.setText(CamEntity.LOOPMODE.valueOf(value).getString());
		}
		else
		{
			loopmodeView.setText(CamEntity.NIKON_LOOPMODE.valueOf(value).getString());
		}
	}

	private void updateEV(int value)
	{
		mSettings.setEv(value);
		if (mSettings.getMaker() == 2)
		{
			evView.setText(CamEntity.NIKON_EV.valueOf(value).getString());
		}
		else
		{
			evView.setText(CamEntity.EV.valueOf(value).getString());
		}
	}

	/**
	 * An empty list disables EV and closes the loop menu if it is showing EV (flag 309). A
	 * non-empty list re-enables the button only for maker 1; otherwise its state is left as is.
	 */
	private void updateEvList(int[] data)
	{
		LoopDataAdapter.getInstance().setEvList(data);
		if (data.length <= 0)
		{
			ev_btn.setUnable();
			if (loopMenu.isShow() && loopMenu.getShowFalg() == 309)
			{
				loopMenu.hideLoopMenu();
			}

		}
		else if (mSettings.getMaker() == 1)
		{
			ev_btn.setNormal();
		}
	}

	private void updateShutter(int value)
	{
		mSettings.setShutter(value);
		if (mSettings.getMaker() == 2)
		{
			shutterView.setText(CamEntity.NIKON_SHUTTER.valueOf(value).getString());
		}
		else
		{
			shutterView.setText(CamEntity.SHUTTER.valueOf(value).getString());
		}

	}

	/**
	 * Same pattern as updateEvList, with flag 304 for the shutter.
	 */
	private void updateShutterList(int[] data)
	{
		LoopDataAdapter.getInstance().setShutterList(data);
		if (data.length <= 0)
		{
			shutter_btn.setUnable();
			if (loopMenu.isShow() && loopMenu.getShowFalg() == 304)
			{
				loopMenu.hideLoopMenu();
			}
		}
		else if (mSettings.getMaker() == 1)
		{
			shutter_btn.setNormal();
		}
	}

	private void updateAperture(int value)
	{
		mSettings.setAperture(value);
		if (mSettings.getMaker() == 2)
		{
			fView.setText(CamEntity.NIKON_APERTURE.valueOf(value).getString());
		}
		else
		{
			fView.setText(CamEntity.APERTURE.valueOf(value).getString());
		}
	}

	private void updateApertureList(int[] data)
	{
		LoopDataAdapter.getInstance().setApertureList(data);
		if (data.length <= 0)
		{
			aperture_btn.setUnable();
			if (loopMenu.isShow() && loopMenu.getShowFalg() == 303)
			{
				loopMenu.hideLoopMenu();
			}
		}
		else if (mSettings.getMaker() == 1)
		{
			aperture_btn.setNormal();
		}
	}

	private void updateISO(int value)
	{
		mSettings.setIso(value);
		if (mSettings.getMaker() == 2)
		{
			isoView.setText(CamEntity.NIKON_ISO.valueOf(value).getString());
		}
		else
		{
			isoView.setText(CamEntity.ISO.valueOf(value).getString());
		}
	}

	private void updateIsoList(int[] data)
	{
		LoopDataAdapter.getInstance().setIsoList(data);
		if (data.length <= 0)
		{
			iso_btn.setUnable();
			if (loopMenu.isShow() && loopMenu.getShowFalg() == 302)
			{
				loopMenu.hideLoopMenu();
			}

		}
		else if (mSettings.getMaker() == 1)
		{
			iso_btn.setNormal();
		}
	}

	/**
	 * Same side-menu refresh as quality, size and metering: the value is stored, then passed to
	 * leftsideMenu.
	 */
	private void updateAWB(int value)
	{
		mSettings.setAwb(value);
		leftsideMenu.updateSideMenu(value);
	}

	private void updateAwbList(int[] data)
	{
		LeftsideMenuAdapter.getInstance().setAwbList(data);
		if (data.length <= 0)
		{
			btn_awb.setUnable();
			if (leftsideMenu.isShow() && leftsideMenu.getShowFalg() == 301)
			{
				leftsideMenu.hideMenu();
			}

		}
		else if (mSettings.getMaker() == 1)
		{
			btn_awb.setNormal();
		}
	}

	private void updateQuality(int value)
	{
		mSettings.setQuality(value);
		leftsideMenu.updateSideMenu(value);
	}

	private void updateSize(int value)
	{
		mSettings.setSize(value);
		leftsideMenu.updateSideMenu(value);
	}

	private void updateMetering(int value)
	{
		mSettings.setMetering(value);
		leftsideMenu.updateSideMenu(value);
	}

	private void updateMeterList(int[] data)
	{
		LeftsideMenuAdapter.getInstance().setMeterList(data);
		if (data.length <= 0)
		{
			btn_metering.setUnable();
			if (leftsideMenu.isShow() && leftsideMenu.getShowFalg() == 305)
			{
				leftsideMenu.hideMenu();
			}
		}
		else if (mSettings.getMaker() == 1)
		{
			btn_metering.setNormal();
		}
	}

	/**
	 * Clamped for display only: 12000 is stored as is but shown as [9999].
	 */
	private void updateRemain(int value)
	{
		mSettings.setRemain(value);
		if (mSettings.getRemain() > 9999)
		{
			remainView.setText("[9999]");
		}
		else
		{
			remainView.setText("[" + mSettings.getRemain() + "]");
		}
	}

	/**
	 * Also stores the value as the focus setting. 1 enables the zoom button; 2 disables it and
	 * closes the side menu if it was showing zoom (308). Other values leave the button as it is.
	 */
	private void updataZoomBtn(int value)
	{
		mSettings.setFoucs(value);
		switch (value)
		{
		case 1:
			btn_zoom.setNormal();
			break;
		case 2:
			btn_zoom.setUnable();
			if (leftsideMenu.isShow() && leftsideMenu.getShowFalg() == 308)
			{
				leftsideMenu.hideMenu();
			}
			break;
		}

	}

	/**
	 * 0 and unknown values share one image; 1 and 2 each have their own.
	 */
	private void updateBattery(int value)
	{

		switch (value)
		{
		case 0:
			batteryView.setImageResource(R.drawable.battery_4_2);
			break;
		case 1:
			batteryView.setImageResource(R.drawable.battery_3);
			break;
		case 2:
			batteryView.setImageResource(R.drawable.battery_2);
			break;
		default:
			batteryView.setImageResource(R.drawable.battery_4_2);
			break;
		}
	}

	/**
	 * Syncs the left buttons with the side menu after a press. The button whose tag equals
	 * getShowFalg() flips between selected and normal, matching the show or hide just done; others
	 * go to normal, and disabled ones are skipped. Zoom is not in the list, so it is reset here
	 * when another menu is flagged.
	 */
	private void updateLeftButton()
	{
		int index = leftsideMenu.getShowFalg();
		int len = leftButtons.size();
		for (int i = 0; i < len; i++)
		{
			if (leftButtons.get(i).isUnable())
			{
				continue;
			}

			if ((Integer) leftButtons.get(i).getTag() == index)
			{
				if (leftButtons.get(i).isSelectd())
				{
					leftButtons.get(i).setNormal();
				}
				else
				{
					leftButtons.get(i).setSelected();
				}
			}
			else
			{
				leftButtons.get(i).setNormal();
			}

		}

		if (index != 308 && btn_zoom.isSelectd())
		{
			btn_zoom.setNormal();
		}

	}

	/**
	 * Same sync for the loop menu and the four right buttons.
	 */
	private void updateRightButton()
	{
		int index = loopMenu.getShowFalg();
		int len = rightButtons.size();
		for (int i = 0; i < len; i++)
		{
			if (rightButtons.get(i).isUnable())
			{
				continue;
			}

			if ((Integer) rightButtons.get(i).getTag() == index)
			{
				if (rightButtons.get(i).isSelectd())
				{
					rightButtons.get(i).setNormal();
				}
				else
				{
					rightButtons.get(i).setSelected();
				}
			}
			else
			{
				rightButtons.get(i).setNormal();
			}

		}
	}
	
	/**
	 * Called only from SERVICE_READY. The surface is added hidden and given to the controller, and
	 * updateLiveView makes it visible.
	 */
	private void initGLSurface()
	{		
		if (mGLSurface == null)
		{
			mGLSurface = ViERenderer.CreateRenderer(mContext, true);
		}
		mLiveView.addView(mGLSurface);
		mGLSurface.setVisibility(View.GONE);
		mController.setSurface(mGLSurface);
	}

	/**
	 * Detaches the surface and has the controller release it; the next initGLSurface makes a new
	 * one.
	 */
	private void releaseGLSurface()
	{
		if (mGLSurface != null)
		{
			mLiveView.removeView(mGLSurface);
		}
		mGLSurface = null;
		mController.releaseSurface();
	}

	/**
	 * The wait dialog stays until the camera answers with event 240 or 241, whose updateLiveView
	 * hides it.
	 */
	private void openLive()
	{
		mController.openLive();
		showWaitDialog();
	}

	/**
	 * Record mode is left first: recording stops and the camera goes back to snapshot mode before
	 * live view is closed.
	 */
	private void closeLive()
	{
		mGLSurface.setVisibility(View.GONE);
		if (mSettings.getRecState() == 1)
		{
			stopRecord();
			switchToSnp();
		}
		mController.closeLive();
		showWaitDialog();
	}

	/**
	 * Same as closeLive without the wait dialog, because the screen is going to the background.
	 */
	private void closeLiveOnpause()
	{
		mGLSurface.setVisibility(View.GONE);
		if (mSettings.getRecState() == 1)
		{
			stopRecord();
			switchToSnp();
		}
		mController.closeLive();
	}

	private void updateLiveView(final boolean isOpen)
	{
		// Stored first; updateRecView and later captures read it.
		mSettings.setLiveState(isOpen);

		if (isOpen)
		{
			if (mGLSurface != null)
			{
				mGLSurface.setVisibility(View.VISIBLE);
			}
			btn_live.setSelected();
			logoView.setVisibility(View.GONE);

			if (mSettings.getRecState() == 1)
			{
				updateRecView(true);
			}
			else
			{
				updateRecView(false);
			}
			
		}
		else
		{
			if (mGLSurface != null)
			{
				mGLSurface.setVisibility(View.GONE);
			}
			btn_live.setNormal();
			// Live off disables record; updateRecView re-enables it when live view comes back.
			btn_record.setUnable();
			logoView.setVisibility(View.VISIBLE);
		}

		hideWaitDialog();
	}

	/**
	 * Record mode gives the capture button the record icon and opens live view if it is off. For
	 * model 25, two checks follow at 1 and 2 seconds that reopen live view if it is still off.
	 */
	private void updateRecView(boolean isRec)
	{
		if (isRec)
		{
			btn_capture.setBackgroundResource(R.drawable.tool_rec);
			btn_record.setSelected();
			if (!mSettings.getLiveState())
			{
				openLive();
			}
			if (mSettings.getModel() == 25)
			{
				msgHandler.sendEmptyMessageDelayed(CHECK_REC_LIVE, 1000);
				msgHandler.sendEmptyMessageDelayed(CHECK_REC_LIVE, 2000);
			}
		}
		else
		{
			btn_capture.setBackgroundResource(R.drawable.tool_shutter);
			if (mSettings.getLiveState())
			{
				btn_record.setNormal();
			}
			else
			{
				btn_record.setUnable();
			}
		}

		// Covers the wait dialog shown by switchToRecord and switchToSnp.
		hideWaitDialog();
	}

	private void checkRecLiveState()
	{
		if (mSettings.getRecState() == 1 && !mSettings.getLiveState())
		{
			openLive();
		}
	}

	/**
	 * The wait dialog stays until event 243 reaches updateRecView.
	 */
	private void switchToRecord()
	{
		mController.toRecord();
		if (!isWaitShow())
		{
			showWaitDialog();
		}

	}

	private void switchToSnp()
	{
		// A running recording is stopped before the mode switch.
		stopRecord();
		mController.toSnp();
		if (!isWaitShow())
		{
			showWaitDialog();
		}
	}

	/**
	 * recordFlag is set after the first tick is queued. The tick runs later on this thread and
	 * sees it true.
	 */
	private void startRecord()
	{
		btn_capture.setBackgroundResource(R.drawable.tool_rec_stop);
		mController.startRecord();
		startRecTime();
		recordFlag = true;

	}

	/**
	 * Does nothing when not recording, so closeLive and switchToSnp may call it freely.
	 */
	private void stopRecord()
	{
		if (recordFlag)
		{
			btn_capture.setBackgroundResource(R.drawable.tool_rec);
			mController.stopRecrod();
			removeRecTime();
			recordFlag = false;
		}
	}

	private void startRecTime()
	{
		recCount = 0;
		updateRecTime();
		recTimeView.setVisibility(View.VISIBLE);
	}

	private void removeRecTime()
	{
		recTimeView.setVisibility(View.GONE);
		msgHandler.removeMessages(UPDATE_REC_TIME_VIEW);
	}

	/**
	 * Formats recCount as hours, minutes and seconds, then queues the next tick a second later.
	 * Example: 3725 gives 3725 % 60 = 5, 3725 / 60 % 60 = 2 and 3725 / 3600 = 1, shown as "Rec
	 * 01:02:05". Hours do not wrap, so 100 hours prints 100.
	 */
	private void updateRecTime()
	{
		int sec = recCount % 60;
		int min = recCount / 60 % 60;
		int hour = recCount / 60 / 60;

		String time = "Rec " + String.format("%02d", hour) + ":" + String.format("%02d", min) + ":"
				+ String.format("%02d", sec);
		recTimeView.setText(time);
		msgHandler.sendEmptyMessageDelayed(UPDATE_REC_TIME_VIEW, 1000);
	}

	/**
	 * Ends the capture wait. Live view reopens only if it was on when capture began and is off
	 * now.
	 */
	private void captureComplete()
	{
		
		hideEmptyDialog();
		if (saveLiveFlag && !mSettings.getLiveState())
		{
			openLive();
		}
	}

	/**
	 * Returns false, with an error text, when Wi-Fi is off. Otherwise it shows the SSID and
	 * spinner and starts an attempt; the dialog then waits for connectHandler's SERVICE_READY or
	 * CONNECT_TO_SERVER_TIMEOUT case to change it.
	 */
	private boolean tryToConnect()
	{
		boolean isConnectting = false;
		wellcomText.setText("");
		ssidText.setText("");
		userGuideText.setVisibility(View.INVISIBLE);
		if (!mWifi.checkState())
		{
			wellcomText.setText(R.string.error_wifi_disable);
		}
		else
		{
			String ssid = mWifi.getSSID();
			ssidText.setText("SSID=" + ssid);
			wellcomText.setText(R.string.msg_wifi_connecting);
			refreshView.setVisibility(View.VISIBLE);
			wifiView.setVisibility(View.VISIBLE);
			refreshBtn.setVisibility(View.INVISIBLE);
			mController.tryToConnect();
			isConnectting = true;
		}
		return isConnectting;
	}

	/**
	 * Any old dialog is dismissed and a new one built that touch cannot cancel, with its window
	 * content swapped for the item_connect layout. The dialog views are then looked up in that
	 * window, so the fields refer to this dialog.
	 */
	private void showConnectView()
	{
		if (connectDialog != null)
		{
			if (connectDialog.isShowing())
				connectDialog.dismiss();
			connectDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("test").setMessage("mess").setCancelable(false);
		connectDialog = builder.create();
		connectDialog.show();
		Window window = connectDialog.getWindow();
		window.setContentView(R.layout.item_connect);
		window.setGravity(Gravity.CENTER);

		connectDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Back in the dialog quits the whole app through MyAppManager.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					connectDialog.dismiss();
					finish();
					MyAppManager.getInstance().AppExit();
				}
				return false;
			}
		});

		// init view dialog view
		refreshView = window.findViewById(R.id.anim_refresh_view);
		wellcomText = window.findViewById(R.id.wellcom_textview);
		ssidText = window.findViewById(R.id.wellcom_ssid_view);
		refreshBtn = window.findViewById(R.id.wellcom_refresh_btn);
		wifiView = window.findViewById(R.id.wellcom_wifi_view);
		userGuideText = window.findViewById(R.id.wellcome_user_guide);

		mWifi = MyWifiManager.getInstance();

		refreshBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				tryToConnect();
			}

		});

		userGuideText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, UserGuideActivity.class);
				startActivity(intent);
			}
		});
		// Idle state: refresh shown, spinner hidden; tryToConnect swaps these.
		refreshView.setVisibility(View.INVISIBLE);
		wifiView.setVisibility(View.INVISIBLE);
		refreshBtn.setVisibility(View.VISIBLE);
	}

	private void hideConnectView()
	{
		if (connectDialog != null)
		{
			if (connectDialog.isShowing())
				connectDialog.dismiss();
			connectDialog = null;
		}
	}

	/**
	 * Timeout and disconnect leave the dialog in the same failed state.
	 */
	private void connectViewTimeout()
	{
		refreshView.setVisibility(View.INVISIBLE);
		wifiView.setVisibility(View.INVISIBLE);
		refreshBtn.setVisibility(View.VISIBLE);
		userGuideText.setVisibility(View.VISIBLE);
		wellcomText.setText(R.string.error_wifi_fail);
	}

	private void connectViewDisconnect()
	{
		refreshView.setVisibility(View.INVISIBLE);
		wifiView.setVisibility(View.INVISIBLE);
		refreshBtn.setVisibility(View.VISIBLE);
		userGuideText.setVisibility(View.VISIBLE);
		wellcomText.setText(R.string.error_wifi_fail);
	}

	/**
	 * Only the write permission is tested, but both are requested. When a request is made, binding
	 * waits for onRequestPermissionsResult.
	 */
	private void checkSelfPermission()
	{
		String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE };

		if (!selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
		}
		else
		{
			bindService();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public boolean selfPermissionGranted(String permission)
	{
		// For Android < Android M, self permissions are always granted.
		boolean result = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// from Android M on, permissions are checked at runtime
			result = mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		}

		return result;
	}

	/**
	 * startService runs first, so the service keeps running beyond this binding. Binding goes
	 * through the application object, and onDestroy unbinds with that same object.
	 */
	private void bindService()
	{
		// bind service
		Application app = MyApplication.getInstance();
		Intent intent = new Intent();
		intent.setClass(app, CamService.class);
		app.startService(intent);
		isBound = app.bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		mVideoWidth = dm.widthPixels;
		// A 16:9 height with integer division first: width 1920 gives 120 × 9 = 1080, and width
		// 1000 gives 62 × 9 = 558.
		mVideoHeight = (mVideoWidth / 16) * 9;
		
		screenWidth = dm.widthPixels - 300;
		screenHeight = dm.heightPixels - 150;

		// mSettings is set just after this call, yet onServiceConnected reads it safely, because
		// ServiceConnection callbacks arrive on the main thread after onCreate returns.
		checkSelfPermission();
		mSettings = SettingsPreference.getSettingsInstance();

		// The views are found here, before any handler that uses them can run.
		initButtonView();
		initView();
		initStateView();
		initMiniView();

	}

	/**
	 * Only the first result, the write permission, decides; a refusal closes the screen.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode)
		{
		case PERMISSION_REQUEST:
		{
			// the result arrays are empty when the request was cancelled
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				bindService();
			}
			else
			{
				finish();
			}
			break;
		}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// mController exists only once the binding has answered, which comes after the first
		// onResume also when the service already runs. connectHandler is registered on every resume
		// regardless.
		if (CamService.isCamServiceStart() && mController != null)
		{
			if (mController.isConnected())
			{
				EventManager.getInstance().addHandler(msgHandler);
				updateLiveView(mSettings.getLiveState());
				// onPause closed live view, and its close event may not have been heard: it opens
				// again as it was.
				if (liveOnPause)
				{
					liveOnPause = false;
					openLive();
				}
			}
			else
			{
				// The service is bound but the camera is not connected, so the connect dialog
				// opens in its failed state.
				showConnectView();
				connectViewDisconnect();
			}
		}
		EventManager.getInstance().addHandler(connectHandler);

	}

	/**
	 * Only while connected: msgHandler is removed, the live state remembered and live view closed,
	 * and onResume undoes this. connectHandler is removed in every case.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		if (CamService.isCamServiceStart() && mController != null && mController.isConnected())
		{
			EventManager.getInstance().removeHandler(msgHandler);
			liveOnPause = mSettings.getLiveState();
			closeLiveOnpause();
		}
		EventManager.getInstance().removeHandler(connectHandler);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// the started service keeps running; only this screen's binding ends
		if (isBound)
		{
			MyApplication.getInstance().unbindService(mServiceConnection);
		}
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Back finishes this screen and exits the app through MyAppManager instead of the default back
	 * handling; other keys get the default.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			MyAppManager.getInstance().AppExit();
			handle = true;
		}
		else
		{
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;

	}

	/**
	 * Dispatches by view id to the press handlers below.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		// left menu view
		case R.id.btn_awb:
		{
			awbButtonPress();
			break;
		}
		case R.id.btn_zoom:
		{
			zoomButtonPress();
			break;
		}
		case R.id.btn_metering:
		{
			meteringButtonPress();
			break;
		}
		case R.id.btn_quality:
		{
			qualityButtonPress();
			break;
		}
		case R.id.btn_record:
		{
			recordButtonPress();
			break;
		}
		case R.id.btn_focusmode:
		{
			updateLeftButton();
			break;
		}
		case R.id.btn_gridline:
		{
			gridlineButtonPress();
			break;
		}
		case R.id.btn_live:
		{
			liveButtonPress();
			break;
		}
		case R.id.btn_snpmode:
		{
			updateLeftButton();
			break;
		}
		case R.id.btn_size:
		{
			sizeButtonPress();
			break;
		}
		case R.id.btn_timelapse:
		{
			showTimelapseDialog();
			break;
		}
		// right loop view
		case R.id.btn_aperture:
		{
			apertureButtonPress();
			break;
		}
		case R.id.btn_ev:
		{
			evButtonPress();
			break;
		}
		case R.id.btn_shutter:
		{
			shutterButtonPress();
			break;
		}
		case R.id.btn_iso:
		{
			isoButtonPress();
			break;
		}

		// main view
		case R.id.btn_palyback:
		{
			playBackButtonPress();
			break;
		}
		case R.id.btn_capture:
		{
			captureButtonPress();
			break;
		}
		case R.id.btn_settings:
		{
			settingsButtonPress();
			break;
		}
		case R.id.main_logo_view:
		{
			logoViewPress();
			break;
		}
		// A tap on the free area closes whichever menus are open.
		case R.id.main_menu_view:
		{
			if (leftsideMenu.isShow())
			{
				leftsideMenu.hideMenu();
			}
			if (loopMenu.isShow())
			{
				loopMenu.hideLoopMenu();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * A three-way toggle shared by the menu buttons. If another menu is flagged, this one opens;
	 * if the same one is open, it closes; if the same one is closed, it opens again. Disabled
	 * buttons do nothing.
	 */
	private void awbButtonPress()
	{
		if (!btn_awb.isUnable())
		{
			if (leftsideMenu.getShowFalg() != 301)
			{
				leftsideMenu.showMenu(301);
			}
			else if (leftsideMenu.isShow())
			{
				leftsideMenu.hideMenu();
			}
			else
			{
				leftsideMenu.showMenu(301);
			}
			updateLeftButton();
		}
	}

	/**
	 * No disabled check, since the grid-line button is never set unable in this class.
	 */
	private void gridlineButtonPress()
	{
		if (leftsideMenu.getShowFalg() != 312)
		{
			leftsideMenu.showMenu(312);
		}
		else if (leftsideMenu.isShow())
		{
			leftsideMenu.hideMenu();
		}
		else
		{
			leftsideMenu.showMenu(312);
		}
		updateLeftButton();
	}

	/**
	 * While a timelapse runs this only brings back its dialog; otherwise it toggles live view by
	 * the button's selected state.
	 */
	private void liveButtonPress()
	{
		if (mTimelapseBO.isRuning())
		{
			hideMiniView();
		}
		else
		{
			if (btn_live.isSelectd())
			{
				closeLive();
			}
			else
			{
				openLive();
			}
		}
	}

	private void meteringButtonPress()
	{
		if (!btn_metering.isUnable())
		{
			if (leftsideMenu.getShowFalg() != 305)
			{
				leftsideMenu.showMenu(305);
			}
			else if (leftsideMenu.isShow())
			{
				leftsideMenu.hideMenu();
			}
			else
			{
				leftsideMenu.showMenu(305);
			}
			updateLeftButton();
		}
	}

	/**
	 * Zoom sets its own state, because updateLeftButton does not list it.
	 */
	private void zoomButtonPress()
	{
		if (!btn_zoom.isUnable())
		{
			if (leftsideMenu.getShowFalg() != 308)
			{
				leftsideMenu.showMenu(308);
				btn_zoom.setSelected();
			}
			else if (leftsideMenu.isShow())
			{
				leftsideMenu.hideMenu();
				btn_zoom.setNormal();
			}
			else
			{
				leftsideMenu.showMenu(308);
				btn_zoom.setSelected();
			}
			updateLeftButton();
		}
	}

	private void qualityButtonPress()
	{
		if (leftsideMenu.getShowFalg() != 306)
		{
			leftsideMenu.showMenu(306);
		}
		else if (leftsideMenu.isShow())
		{
			leftsideMenu.hideMenu();
		}
		else
		{
			leftsideMenu.showMenu(306);
		}
		updateLeftButton();
	}

	/**
	 * Right-side counterpart of the side-menu toggle, driving loopMenu with flag 303.
	 */
	private void apertureButtonPress()
	{
		if (!aperture_btn.isUnable())
		{
			if (loopMenu.getShowFalg() != 303)
			{
				loopMenu.showLoopMenu(303);
			}
			else if (loopMenu.isShow())
			{
				loopMenu.hideLoopMenu();
			}
			else
			{
				loopMenu.showLoopMenu(303);
			}
			updateRightButton();
		}
	}

	private void evButtonPress()
	{
		if (!ev_btn.isUnable())
		{
			if (loopMenu.getShowFalg() != 309)
			{
				loopMenu.showLoopMenu(309);
			}
			else if (loopMenu.isShow())
			{
				loopMenu.hideLoopMenu();
			}
			else
			{
				loopMenu.showLoopMenu(309);
			}
			updateRightButton();
		}
	}

	private void shutterButtonPress()
	{
		if (!shutter_btn.isUnable())
		{

			if (loopMenu.getShowFalg() != 304)
			{
				loopMenu.showLoopMenu(304);
			}
			else if (loopMenu.isShow())
			{
				loopMenu.hideLoopMenu();
			}
			else
			{
				loopMenu.showLoopMenu(304);
			}
			updateRightButton();

		}
	}

	private void isoButtonPress()
	{
		if (!iso_btn.isUnable())
		{
			if (loopMenu.getShowFalg() != 302)
			{
				loopMenu.showLoopMenu(302);
			}
			else if (loopMenu.isShow())
			{
				loopMenu.hideLoopMenu();
			}
			else
			{
				loopMenu.showLoopMenu(302);
			}
			updateRightButton();
		}
	}

	/**
	 * Capture needs a card with room and no pending focus. Models 18, 19, 21 and 24 take the
	 * two-step path and all others the one-press path. In record mode, one-press starts or stops
	 * recording. Otherwise bulb or B settings open the timelapse dialog, the time shutter is
	 * refused for makers other than 1, and any other setting takes a picture behind the empty
	 * dialog until event 245 or 246.
	 */
	private void captureButtonPress()
	{
		if (!checkCard())
			return;
		if (mTimelapseBO.isRuning())
		{
			hideMiniView();
		}
		else
		{
			if (focusTimer != null)
			{
				Log.e(TAG, "focusTimer not null");
				Toast.makeText(mContext, R.string.msg_focus_busy, Toast.LENGTH_LONG).show();
				return;
			}
			// Remembered so captureComplete can reopen live view afterwards.
			saveLiveFlag = mSettings.getLiveState();
			int model = mSettings.getModel();
			// The non-short-circuit | on booleans gives the same result as ||.
			boolean onePress = !((model == 18) | (model == 21) | (model == 24) | (model == 19));

			if (onePress)
			{
				if (mSettings.getRecState() == 1)
				{
					if (recordFlag)
					{
						stopRecord();
					}
					else
					{
						startRecord();
					}

				}
				else
				{
					if (mSettings.getMaker() == 1)
					{
						if (mSettings.getShutter() == CamEntity.SHUTTER.SHUTTER_B.getValue()
								|| mSettings.getLoopMode() == CamEntity.LOOPMODE.LOOP_BULB.getValue())
						{
							showTimelapseDialog();
						}
						else
						{
							mController.takePic();
							showEmtypDialog();
						}
					}
					else
					{
						if (mSettings.getShutter() == CamEntity.NIKON_SHUTTER.SHUTTER_B.getValue())
						{
							showTimelapseDialog();
						}
						else if (mSettings.getShutter() == CamEntity.NIKON_SHUTTER.SHUTTER_TIME.getValue())
						{
							Toast.makeText(mContext, R.string.msg_time_mode_not_support, Toast.LENGTH_LONG).show();
						}
						else
						{
							mController.takePic();
							showEmtypDialog();
						}
					}

				}
			}
			else
			// two step
			{
				// Two-step does nothing in record mode. With live view on, it closes live view
				// first and posts TAKE_PIC a second later; saveLiveFlag then reopens live view
				// after capture.
				if (mSettings.getRecState() != 1)
				{
					if (mSettings.getShutter() == CamEntity.NIKON_SHUTTER.SHUTTER_B.getValue())
					{
						showTimelapseDialog();
					}
					else if (mSettings.getShutter() == CamEntity.NIKON_SHUTTER.SHUTTER_TIME.getValue())
					{
						Toast.makeText(mContext, R.string.msg_time_mode_not_support, Toast.LENGTH_LONG).show();
					}
					else if (saveLiveFlag)
					{
						mController.closeLive();
						showEmtypDialog();
						msgHandler.sendEmptyMessageDelayed(TAKE_PIC, 1000);

					}
					else
					{
						mController.takePic();
						showEmtypDialog();
					}
				}
			}
		}
	}

	private void sizeButtonPress()
	{
		if (leftsideMenu.getShowFalg() != 310)
		{
			leftsideMenu.showMenu(310);
		}
		else if (leftsideMenu.isShow())
		{
			leftsideMenu.hideMenu();
		}
		else
		{
			leftsideMenu.showMenu(310);
		}
		updateLeftButton();
	}

	/**
	 * Record is refused for the two-step models. During a timelapse the press only brings back the
	 * dialog; otherwise it switches between record and snapshot mode by the button's selected
	 * state.
	 */
	private void recordButtonPress()
	{
		if (!btn_record.isUnable())
		{
			int model = mSettings.getModel();
			boolean sub_check = ((model == 18)
					| (model == 19)
					| (model == 21) | (model == 24));
			if (sub_check)
			{
				Toast.makeText(mContext, R.string.recmode_not_support, Toast.LENGTH_LONG).show();
				return;
			}

			if (mTimelapseBO.isRuning())
			{
				hideMiniView();
			}
			else
			{
				if (btn_record.isSelectd())
				{
					switchToSnp();
				}
				else
				{
					switchToRecord();
				}
			}

		}
	}

	/**
	 * The logo shows while live view is off; tapping it opens live view.
	 */
	private void logoViewPress()
	{
		if (mTimelapseBO.isRuning())
		{
			hideMiniView();
		}
		else
		{
			if (!btn_live.isSelectd())
			{
				openLive();
			}
		}
	}

	/**
	 * During a timelapse the press only returns to the dialog; otherwise SettingsActivity opens.
	 */
	private void settingsButtonPress()
	{

		if (mTimelapseBO.isRuning())
		{
			hideMiniView();
		}
		else
		{
			Intent intentSet = new Intent();
			intentSet.setClass(mContext, SettingsActivity.class);
			startActivity(intentSet);
		}
	}

	/**
	 * During a timelapse the press only returns to the dialog; otherwise GridWallActivity opens.
	 */
	private void playBackButtonPress()
	{
		if (mTimelapseBO.isRuning())
		{
			hideMiniView();
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(mContext, GridWallActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Low four bits all zero means no card; otherwise 0 or fewer remaining shots means full.
	 * Example: 0x10 & 0xf = 0 gives the no-card toast, while 0x11 passes on to the space check.
	 */
	private boolean checkCard()
	{
		boolean isOk = false;
		int cardState = mSettings.getCardState();
		// check card error
		if ((cardState & 0xf) == 0)
		{
			Toast.makeText(mContext, R.string.msg_no_card, Toast.LENGTH_LONG).show();
		}
		else if (mSettings.getRemain() <= 0)
		{
			Toast.makeText(mContext, R.string.error_card_full, Toast.LENGTH_LONG).show();
		}
		else
		{
			isOk = true;
		}
		return isOk;
	}

	/**
	 * Fires on the Timer's own thread after FOCUS_TIME. It asks msgHandler to hide the focus mark
	 * and calls stopFocus from that thread.
	 */
	class FocusTimerTask extends TimerTask
	{
		// the timer this task was scheduled on, made just before it on the main thread
		private final Timer timer = focusTimer;

		@Override
		public void run()
		{
			msgHandler.sendEmptyMessage(CLEAR_FOCUS_VIEW);
			mController.stopFocus();
			// under the lock of start and stop, and only while no newer focus has replaced it
			synchronized (MainActivity.this)
			{
				timer.cancel();
				if (focusTimer == timer)
				{
					focusTimer = null;
				}
			}
		}

	}

}
