/*
 * Drives the camera connection through NativeTcp and turns EventManager messages into stored
 * settings. tryToConnect clears a bit mask, attaches connetHandler and starts a thread that runs
 * the native service. Each initial-value message stores its setting and sets one bit. Once all
 * thirteen bits are set, ready swaps to disConnectHandler and announces SERVICE_READY on the first
 * connect or RELINK afterwards. A 102 or 104 during connecting ends in timeout, while a 102 after
 * connecting leads to camDisconnected; most commands are sent only while the mask is complete.
 */
package com.talmebex.wificontrol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talmebex.wificontrol.adapter.LeftsideMenuAdapter;
import com.talmebex.wificontrol.adapter.LoopDataAdapter;
import com.talmebex.wificontrol.nativetcp.EventManager;
import com.talmebex.wificontrol.nativetcp.NativeTcp;
import com.talmebex.wificontrol.storage.SettingsPreference;
import com.talmebex.wificontrol.utils.MyAppManager;

public class CamController {
	private final String TAG = "CamController";
	/**
	 * SERVICE_READY, CONNECT_TO_SERVER_TIMEOUT and RELINK are the codes this class sends through
	 * EventManager.callback.
	 */
	public static final int SERVICE_READY = 502;
	public static final int CONNECT_TO_SERVER_TIMEOUT = 503;
	public static final int DISCONNECT = 504;
	public static final int RELINK = 505;
	
	private NativeTcp tcp = null;
	// one bit per initial camera value; connected once all are received
	private int READY_MARK = 0x1FFF;
	private int mark = 0;
	private boolean isConnected = false;
	/**
	 * Static, so it outlives any one controller. Once ready has run in the process, every later
	 * ready reports RELINK instead of SERVICE_READY.
	 */
	private static boolean isRelink = false;
	private SettingsPreference mSettings;
	
	public CamController() {
		tcp =  NativeTcp.getInstance();
		tcp.setEventManager(EventManager.getInstance());
		mSettings = SettingsPreference.getSettingsInstance();
		Log.d(TAG, "CamController new");
	}
	
	private NetTask netTask = null;  
	
	/**
	 * Listens only between tryToConnect and either ready or timeout; it collects the initial
	 * camera values and option lists.
	 */
	private Handler connetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int param = 0;
			// An absent data_key yields 0, and the long is cut to its low 32 bits.
			if(b!=null)
				param = (int)b.getLong("data_key");
			
			switch (msg.what) {
				// A Wi-Fi loss (102, as sent by BaseActivity) or a 104 while connecting ends the
				// attempt.
				case 102:
				case 104:
					timeout();
					break;
				case 203:
					// Setting a bit twice changes nothing, so a repeated value only overwrites the
					// stored setting. The mask completes whatever the arrival order: for example,
					// 0x1FFD plus this 0x2 gives 0x1FFF, and ready runs.
					mSettings.setAwb(param);
					mark = mark | 0x2;
					if(checkConnect()){
						ready();
					}
					break;
				case 210:
					mSettings.setEv(param);
					mark = mark | 0x4;
					if(checkConnect()){
						ready();
					}
					break;
				case 205:
					mSettings.setAperture(param);
					mark = mark | 0x1;
					if(checkConnect()){
						ready();
					}
					break;
				case 204:
					mSettings.setIso(param);
					mark = mark | 0x8;
					if(checkConnect()){
						ready();
					}
					break;
				case 211:
					mSettings.setRemain(param);
					mark = mark | 0x40;
					if(checkConnect()){
						ready();
					}
					break;
				case 207:
					mSettings.setMetering(param);
					mark = mark | 0x10;
					if(checkConnect()){
						ready();
					}
					break;
				case 208:
					mSettings.setQuality(param);
					mark = mark | 0x20;
					if(checkConnect()){
						ready();
					}
					break;
				case 206:
					mSettings.setShutter(param);
					mark = mark | 0x80;
					if(checkConnect()){
						ready();
					}
					break;
				// Codes 201, 209, 240, 241, 213, 243 and 226 set no bit, so ready never waits for
				// them.
				case 201:
					break;
				case 209:
					mSettings.setSnpMode(param);
					break;
				case 241:
					mSettings.setLiveState(false);
					break;
				case 240:
					mSettings.setLiveState(true);
					break;
				case 213:
					Log.d(TAG, "battery = " + param);
					break;
				case 243:
					mSettings.setRecState(param);
					break;
				case 229:
					mark = mark | 0x1000;
					mSettings.setLoopMode(param);
					if(checkConnect()){
						ready();
					}
					break;
				case 223:
					mSettings.setModel(param);
					mark = mark | 0x400;
					if(checkConnect()){
						ready();
					}
					Log.e(TAG, "model = " + param);
					break;
				case 225:
					mSettings.setMaker(param);
					mark = mark | 0x100;
					if(checkConnect()){
						ready();
					}
					Log.e(TAG, "MSG_CAM_MAKER = " + param);
					break;
				case 224:
					mSettings.setFoucs(param);
					mark = mark | 0x200;
					if(checkConnect()){
						ready();
					}
					break;
				case 228:
					// Option lists arrive under set_list and go to the shared adapter singletons;
					// they set no bit either.
					LoopDataAdapter.getInstance().setApertureList(b.getIntArray("set_list"));
					break;
				case 235:
					LoopDataAdapter.getInstance().setShutterList(b.getIntArray("set_list"));
					break;
				case 231:
					LoopDataAdapter.getInstance().setIsoList(b.getIntArray("set_list"));
					break;
				case 232:
					LoopDataAdapter.getInstance().setEvList(b.getIntArray("set_list"));
					break;
				case 234:
					LeftsideMenuAdapter.getInstance().setAwbList(b.getIntArray("set_list"));
					break;
				case 233:
					LeftsideMenuAdapter.getInstance().setMeterList(b.getIntArray("set_list"));
					break;
				case 236:
					LeftsideMenuAdapter.getInstance().setQualityList(b.getIntArray("set_list"));
					break;
				case 237:
					LeftsideMenuAdapter.getInstance().setSizeList(b.getIntArray("set_list"));
					break;
				case 226:
					mSettings.setSize(param);
					break;
				case 239:
					mark = mark | 0x800;
					mSettings.setCardState(param);
					Log.e(TAG, "card state = " + Integer.toHexString(param));
					if(checkConnect()){
						ready();
					}
					break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Attached by ready in place of connetHandler. After connecting, it acts only on a Wi-Fi loss
	 * and on record, live and remaining-count updates.
	 */
	private Handler disConnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int param = 0;
			if(b!=null)
				param = (int)b.getLong("data_key");
			
			switch (msg.what) {
				// wifi disconnected
				case 102:
					camDisconnected();
					break;
				case 243:
					mSettings.setRecState(param);
					break;
				case 241:
					mSettings.setLiveState(false);
					break;
				case 240:
					mSettings.setLiveState(true);
					break;
				case 211:
					mSettings.setRemain(param);
					break;
				default:
					break;
			}
		}
	};
	
	private void startNetTask(){
		// Any earlier thread is interrupted and replaced, so the field holds only the newest one.
		if(netTask == null){
			netTask = new NetTask();
		} else {
			netTask.interrupt();
			netTask = new NetTask();
		}
		netTask.start();
	}
	
	private void stopNetTask(){
		if(netTask != null){   
			netTask.interrupt();
			netTask = null;
		}
	}
	
	/**
	 * Runs tcp.startService off the calling thread, so a long-running call does not hold up that
	 * thread.
	 */
	class NetTask extends Thread {
		NetTask() {
		}
		@Override
		public void run() {
			super.run();
			tcp.startService("");
		}
	}
	
	private void timeout(){
		// Detaching connetHandler ignores later initial-value messages for this attempt; mark
		// stays as it is until the next tryToConnect clears it.
		stopNetTask();
		EventManager.getInstance().removeHandler(connetHandler);
		EventManager.getInstance().callback(CONNECT_TO_SERVER_TIMEOUT, null);
	}
	
	/**
	 * Gates almost every command below. A disconnect or tryToConnect clears the mask.
	 */
	public boolean checkConnect() {
		Log.d(TAG, "mark = " + Integer.toHexString(mark));
		// This is exact equality: a mask still missing one value, e.g. 0x1FFE without aperture,
		// keeps every gated command silent.
		return mark == READY_MARK;
	}
	
	private void ready() {
		// The guard makes this act once per connection, even though each bit-setting case calls it
		// again after the mask is complete.
		if(!isConnected) {
			isConnected = true;
			EventManager.getInstance().removeHandler(connetHandler);
			EventManager.getInstance().addHandler(disConnectHandler);
			if(isRelink) {
				EventManager.getInstance().callback(RELINK, null);
			}else{
				EventManager.getInstance().callback(SERVICE_READY, null);
			}
			if(!isRelink) {
				isRelink = true;
			}
		}
	}
	
	public void tryToConnect(){
		// Clearing mark forces all thirteen values to be received again. isConnected is not reset
		// here, so ready announces again only if camDisconnected ran first.
		mark = 0;
		EventManager.getInstance().addHandler(connetHandler);
		startNetTask();
		Log.e(TAG, "tryToConnect");
	}
	
	public int setSurface(Object surface) {
		return tcp.setSurface(surface);
	}
	
	public void releaseSurface() {
		tcp.releaseSurface();
	}
	
	public boolean isConnected() {
		return isConnected;
	}
	
	private void camDisconnected() {
		// connetHandler is not re-attached here, so values stop being collected until tryToConnect
		// is called again.
		EventManager.getInstance().removeHandler(disConnectHandler);
		isConnected = false;
		mark = 0;
		MyAppManager.getInstance().finishAllActivity();
	}
	
	public void setAWB(int awb) {
		// When the mask is incomplete, each gated command is dropped without notice; the number is
		// the command code NativeTcp sends with the value.
		if(checkConnect())
			tcp.sendCommand(301, awb);
	}
	
	public void setEV(int ev) {
		if(checkConnect())
			tcp.sendCommand(309, ev);
	}
	
	public void setISO(int iso) {
		if(checkConnect())
			tcp.sendCommand(302, iso);
	}
	
	public void setAperture(int aperture) {
		if(checkConnect())
			tcp.sendCommand(303, aperture);
	}
	
	public void setShutter(int shutter) {
		if(checkConnect())
			tcp.sendCommand(304, shutter);
	}
	
	public void setMetering(int metering) {
		if(checkConnect())
			tcp.sendCommand(305, metering);
	}
	
	public void setZoom(int zoom) {
		if(checkConnect())
			tcp.sendCommand(308, zoom);
	}
	
	public void setSnpMode(int mode) {
		if(checkConnect())
			tcp.sendCommand(307, mode);
	}
	
	public void openLive() {
		if(checkConnect())
			tcp.startLive();
	}
	
	public void closeLive() {
		if(checkConnect())
			tcp.stopLive();
	}
	
	public void setQuality(int quality) {
		if(checkConnect())
			tcp.sendCommand(306, quality);
	}

	public void setSize(int size) {
		// Unlike most commands here, this one is sent without the checkConnect gate, so it goes
		// out even before the mask is complete.
		tcp.sendCommand(310, size);
	}
	
	public void setIsoAuto(int auto) {
		// Also sent without the checkConnect gate.
		tcp.sendCommand(311, auto);
	}
	
	public void setFocus(int x, int y) {
		if(checkConnect())
			tcp.setFocus(x,y);
	}
	
	public void takePic() {
		if(checkConnect())
			tcp.snpShort();
	}
	
	public void getThumbList(int type) {
		if(checkConnect())
			tcp.getThumbList(type);
	}
	
	public void downloadThumb(int index) {
		if(checkConnect())
			tcp.downloadThumbFile(index);
	}
	
	public void getThumbFileName(int index) {
		if(checkConnect())
			tcp.getThumbFileName(index);
	}

	public void downloadImage(int index, long fileSize, String fileName) {
		if(checkConnect())
			tcp.downloadImageFile(index, fileSize, fileName);
	}
	
	public void deleteImage(int index) {
		if(checkConnect())
			tcp.deleteFile(index);
	}
	
	public void toRecord(){
		if(checkConnect())
			tcp.toRecord();
	}
	
	public void toSnp() {
		if(checkConnect())
			tcp.toSnp();
	}
	
	public void startRecord() {
		if(checkConnect())
			tcp.startRecord();
	}
	
	public void stopRecrod() {
		if(checkConnect())
			tcp.stopRecord();
	}
	
	public void startBulb() {
		if(checkConnect())
			tcp.startBulb();
	}
	
	public void stopBulb() {
		if(checkConnect())
			tcp.stopBulb();
	}
	
	public void setWifi(String ssid, String pass) {
		if(checkConnect())
			tcp.setWifiPass(ssid, pass);
	}
	
	public void stopFocus() {
		if(checkConnect())
			tcp.cancelFocus();
	}

}
