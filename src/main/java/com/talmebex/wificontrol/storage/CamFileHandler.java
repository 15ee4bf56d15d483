/*
 * Pages the camera's file list into CamMedia entries and, on one background worker, fetches each
 * entry's name, size and thumbnail, downloads full images and deletes files on the camera.
 * Requests go out through the CamController, and replies come back as messages to downloadHandler,
 * which fills the shared entry and clears the wait flags the worker polls. Work waits in two
 * queues, commandList ahead of downloadList, and each task calls executeList when it ends to hand
 * the next one to the single-thread executor. The expected order is syncThumbList, then the list
 * reply, then getThumb for each page, with getImage and deleteImageFile after that. Progress is
 * reported to the FileListener given to setListener.
 */
package com.talmebex.wificontrol.storage;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talmebex.wificontrol.CamController;
import com.talmebex.wificontrol.CamService;
import com.talmebex.wificontrol.MyApplication;
import com.talmebex.wificontrol.bean.CamMedia;
import com.talmebex.wificontrol.nativetcp.EventManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CamFileHandler {
    private final String TAG = "CamFileHandler";
    /**
     * Walks the file indices from the last list reply; each getThumb call resumes where the
     * previous page stopped, so each index is paged once per listing.
     */
    private Iterator<Integer> iterator = null;

    private ArrayList<CamMedia> addToThumbView = null; // 本次添加到视图的数据
    private ArrayList<CamMedia> thumbList = null; // 全部数据
    private int mOffset = 0;   // 文件列表缩略图索引
    private volatile CamMedia thumbMedia;   // the entry the running ThumbFileThread fills
    /**
     * Position in thumbList of the image being downloaded; ImageFileThread sets it, and
     * downloadHandler reads it when progress and completion messages arrive.
     */
    private int 	downloadOffset;	
    /**
     * Last position passed to getImage; it goes back to -1 only when an image download completes.
     */
    private int downloadFlag = -1;   // 保存列表缩略图索引
    /**
     * Set by ThumbFileThread before each camera request and cleared by downloadHandler; volatile
     * so the worker's polling loop sees the handler's write.
     */
    private volatile boolean threadWait = false;
    /**
     * Same handshake as threadWait, for full image downloads.
     */
    private volatile boolean downloadWait = false;

    private FileListener cb = null;

    /**
     * True once a list reply has set iterator, and false again after relaseFileHandler.
     */
    private boolean isListReady = false;
    /**
     * Set when getThumb finds the iterator exhausted, and reset by syncThumbList.
     */
    private boolean isNoMore = false;
    private SdStorage mStorage;
    private CamController mController;
    /**
     * A single worker, so camera requests run one at a time, in the order they were submitted.
     */
    private ExecutorService threadPool;
    /**
     * Thumbnail and delete tasks; executeList drains this queue before it takes anything from
     * downloadList.
     */
    private LinkedList<Runnable> commandList;
    /**
     * Image downloads, the most recently requested at the front.
     */
    private LinkedList<Runnable> downloadList;
    /**
     * Lazily built by getInstance and cleared by relaseFileHandler, so the next getInstance starts
     * over with a fresh executor and empty queues.
     */
    private static CamFileHandler fileHandler = null;
    private SettingsPreference mSettings;
    /**
     * Connects asynchronously; scanFile does nothing until onMediaScannerConnected has set
     * mmsConnected.
     */
    private MediaScannerConnection mms;
    private boolean mmsConnected;

    public CamFileHandler() {
        // The scanner client only records that the connection is up; scan results are ignored.
        mms = new MediaScannerConnection(
                                        MyApplication.getInstance(), 
                                        new MediaScannerConnection.MediaScannerConnectionClient() {
                                            
                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {
                                            }
                                            
                                            @Override
                                            public void onMediaScannerConnected() {
                                                mmsConnected = true;
                                            }
                                        });
        mStorage = SdStorage.getInstance();
        mController = CamService.getController();
        threadPool = Executors.newSingleThreadExecutor();
        // From here on, camera replies reach downloadHandler until relaseFileHandler removes it
        // again.
        EventManager.getInstance().addHandler(downloadHandler);
        mSettings = SettingsPreference.getSettingsInstance();
        mmsConnected = false;
        mms.connect();
        commandList = new LinkedList<Runnable>();
        downloadList = new LinkedList<Runnable>();
    }

    public static CamFileHandler getInstance() {
        // Returns the existing instance until relaseFileHandler clears it.
        if (fileHandler == null) {
            fileHandler = new CamFileHandler();
        }
        return fileHandler;
    }

    /**
     * Pending commands (thumbnails, deletes) always go before image downloads. If both lists are
     * empty the chain stops until new work is queued. The lists are shared by the main thread and
     * the worker, so every method that touches them holds this object's lock.
     */
    private synchronized void executeList() {
        if (commandList.size() > 0) {
            threadPool.execute(commandList.removeFirst());
        } else {
             if(downloadList.size()>0){
            	threadPool.execute(downloadList.removeFirst());
            	}
        }
    }

    public boolean isNoMore() {
        return isNoMore;
    }

    /**
     * The reply to getThumbList arrives as message 214, which sets iterator. Until then getThumb()
     * must not be called. Thumbnails still queued for the previous listing are dropped.
     */
    public synchronized void syncThumbList(int type) {
        // Paging restarts from the first entry of the new listing.
        mOffset=0;
        commandList.clear();
        if (thumbList == null) {
            thumbList = new ArrayList<CamMedia>();
    	}
        thumbList.clear();
        isNoMore=false;
    	
        mController.getThumbList(type);
    }

    /**
     * Pages up to size indices from the camera list into thumbList. Every entry gets one
     * ThumbFileThread, which fills that entry.
     */
    public synchronized void getThumb(int size) {
        // With no indices left, the listener hears noMoreFile, and isNoMore stays set until the
        // next syncThumbList.
        if (!iterator.hasNext()) {  // 文件已加载完
            if (cb != null) {
                cb.noMoreFile();
            }
            isNoMore = true;
        } else {
            int temp_index;
            CamMedia 	camMedia;
			// Read once per page; it picks which bit test below marks an entry as JPEG.
			int 	maker = mSettings.getMaker();

            if (addToThumbView == null) {
                addToThumbView = new ArrayList<CamMedia>();
            }
            addToThumbView.clear();
            int i = 0;
            // Stops after size entries or at the end of the list, whichever comes first; a size of
            // 0 adds nothing but still calls addListReady.
            for (; iterator.hasNext() && i < size; i++) {
                temp_index = iterator.next();
                // 添加到内存
		 	camMedia = new CamMedia();
                camMedia.setFileIndex(temp_index);

        // When getMaker() returns 1 the low four bits are tested, otherwise the top four; for
        // 0x20000105, 0x20000105 & 0xF0000000 gives 0x20000000, so the second branch flags it,
        // while on the first branch its low bits 0x5 are not 0x2.
        if (maker == 1) {
        	if((temp_index&0xF) == 0x02){
        		camMedia.setJpeg(true);
        		}
        	} else {
        	if ((temp_index&0xf0000000) == 0x20000000) {
          		 camMedia.setJpeg(true);
        		}
        }
        
                addToThumbView.add(camMedia);
                thumbList.add(camMedia);
            }
            // The listener is told before any thumbnail task runs, so it can show the new entries
            // while they are still empty.
            if (cb != null) {
                cb.addListReady();
            }
            // One task per new entry, appended so this page's thumbnails load in list order behind
            // any already queued.
            for (i = 0; i <  addToThumbView.size(); i++) {
                commandList.add(new ThumbFileThread(addToThumbView.get(i)));
            }

            executeList();
        }
    }

    public synchronized void getImage(int listIndex) {
        // A repeat call with the last requested position is ignored; a call for any other position
        // goes through.
        if (downloadFlag != listIndex) {
            downloadFlag = listIndex;
            CamMedia    camMedia = thumbList.get(listIndex);
			// getImageFileSize returns 0 for a missing file, so an image not yet stored is
			// downloaded whenever the camera reports a size above 0, and a stored file smaller
			// than the camera's size is downloaded again.
			long 		fileSize = mStorage.getImageFileSize(camMedia.getFileName());

			if (fileSize < camMedia.getFileSize()) {
                // At most two downloads stay waiting: with [A, B] queued, B is dropped and the new
                // request goes to the front, giving [new, A].
                if(downloadList.size()>1){
             		downloadList.removeLast();
             		}
				downloadList.addFirst(new ImageFileThread(listIndex));
				}
			else{
					// The file is already complete on disk, so the listener is told at once and
					// nothing is queued.
					thumbList.get(listIndex).setImgFlag(true);
					if (cb != null) {
		                cb.imageFileReady(listIndex);
            			}
				}
            executeList();
        }
    }

    public ArrayList<CamMedia> getAddToThumbView() {
        return addToThumbView;
    }
    
    public ArrayList<CamMedia> getAllThumbList() {
        return thumbList;
    }
    

    /**
     * Clears both lists in place; the iterator is untouched, and queued thumbnail tasks find their
     * entries gone and skip them.
     */
    public void removeAllThumbList() {
        if (addToThumbView != null) {
            addToThumbView.clear();
        }
        if (thumbList != null) {
            thumbList.clear();
        }
    }

    public void setListener(FileListener cb) {
        this.cb = cb;
    }

    public synchronized void deleteImageFile(LinkedList<Integer> deleteList) {
		if (deleteList.size() == 0) {
			return;
		}
        int		offset;
        // Positions are read one at a time against thumbList as already shrunk by earlier
        // removals; to delete original positions 2 and 5, pass [5, 2] or [2, 4].
        while (deleteList.size() > 0) {
            offset = deleteList.removeFirst();
           // addFirst puts each delete ahead of pending thumbnail tasks, so the last position in
           // deleteList reaches the camera first.
           commandList.addFirst(new DeleteThread(thumbList.get(offset).getFileIndex()));
            // offset is an int here, so this removes by position, not by value.
            thumbList.remove(offset);
            // Keeps mOffset on the same entry when the deleted position lies below it.
            if (offset < mOffset) {
                mOffset--;
            }
		}
		executeList();
	}

    /**
     * Pending work is dropped, and a worker waiting for a camera reply, which can no longer
     * arrive, is interrupted.
     */
    public synchronized void relaseFileHandler() {
        mms.disconnect();
        isListReady = false;
        EventManager.getInstance().removeHandler(downloadHandler);
        commandList.clear();
        downloadList.clear();
        threadPool.shutdownNow();
        threadPool = null;
        // The next getInstance builds a new object with its own executor and handler registration.
        fileHandler = null;
    }

    public boolean isListReady() {
        return isListReady;
    }

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that created this object, while the worker only polls the flags cleared here.
     */
    private Handler downloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle temp_bundle;
            switch (msg.what) {
            // Ends the wait for a thumbnail download started by ThumbFileThread.
            case 202:
                Log.e(TAG, "thumb download ok");
                threadWait = false;
                break;
            // Turns the int array under list_key into the iterator that getThumb pages through.
            case 214:
                Log.e(TAG, "get thumb list");
                temp_bundle = msg.getData();
                int[] list = temp_bundle.getIntArray("list_key");
                List<Integer> arrayList = new ArrayList<Integer>();
    			Log.e(TAG,"list size = " + list.length);
                if (mSettings.getMaker() == 1) {
				for (int i = 0; i < (list.length ); i++) {
					arrayList.add(list[i]);
					Log.d(TAG,"file index = " + Integer.toHexString(list[i]));
					}
				} else {
				// For any maker value other than 1 the last two ints are left out: a reply of 5
				// ints gives 3 indices, and a reply of 2 or fewer gives none.
				for (int i = 0; i < (list.length - 2); i++) {
					arrayList.add(list[i]);
					Log.d(TAG,"file index = " + Integer.toHexString(list[i]));
					}
				}
				
                iterator = arrayList.iterator();

                if (cb != null) {
                    cb.fileListReady();
                }
                isListReady = true;
                break;
            // Writes the name and size into the entry that the running ThumbFileThread put in
            // thumbMedia, then lets that thread go on.
            case 216:
                temp_bundle = msg.getData();
                String fileName = temp_bundle.getString("str_key");
                long fileSize = temp_bundle.getLong("data_key");
                thumbMedia.setFileName(fileName);
                thumbMedia.setFileSize(fileSize);
                threadWait = false;
                Log.d(TAG, "fileName = " + fileName);
                Log.d(TAG, "fileSize = " + Long.toHexString(fileSize));
  				break;
            case 215:
                Log.e(TAG, " MSG_NO_FILE");
                break;
            // Marks the image at downloadOffset as complete, lets getImage accept a repeat of any
            // position, wakes ImageFileThread and asks the media scanner to index the file.
            case 218:
                thumbList.get(downloadOffset).setImgFlag(true);
                downloadFlag = -1;
            	downloadWait = false;
            	
                if (cb != null) {
	                cb.imageFileReady(downloadOffset);
            		}
		    scanFile(thumbList.get(downloadOffset).getImgPath());
                break;
            // Progress update: the remaining size under data_key is stored on the entry being
            // downloaded and passed to the listener.
            case 222:
                temp_bundle = msg.getData();
                long remainSize = temp_bundle.getLong("data_key");
		    thumbList.get(downloadOffset).setRemainSize(remainSize);

		    if(cb!=null){
				cb.fileRemainSize(downloadOffset,remainSize);
		    	}			    
                break;
            default:
                break;
            }
        };

    };
    
    /**
     * Skipped while the scanner connection is not yet up, in which case the file is not indexed.
     */
    private void scanFile(String path) {
        if (mmsConnected && mms != null) {
            mms.scanFile(path, null);
        }
    }

    /**
     * thumbFileReady is called on the worker thread; the other callbacks come from downloadHandler
     * or from the thread that called the public method.
     */
    public interface FileListener {
        public void fileListReady();

        public void addListReady();

        public void thumbFileReady(int index, String path);

        public void imageFileReady(int index);

        public void noMoreFile();

	  public void fileRemainSize(int listIndex,long remainSize);
    }

    /**
     * Only its run method is used here; it is handed to the executor as a Runnable.
     */
    class DeleteThread extends Thread {
	private int 	index;

        public DeleteThread(int index) {
            this.index = index;
        }

		public void run() {
            // The next task is submitted right after the delete request, without waiting for any
            // camera reply.
            mController.deleteImage(index);
            executeList();
		}
	}

    class ImageFileThread extends Thread {
	private int 	listIndex;

        public ImageFileThread(int listIndex) {
            this.listIndex = listIndex;
        }
            
		public void run() {
			// Set before the request, so a completion message that arrives quickly is not missed
			// by the loop below.
			downloadWait = true;
			downloadOffset = listIndex;
			CamMedia 	camMedia = thumbList.get(listIndex);
            mController.downloadImage(camMedia.getFileIndex(), 
                                      camMedia.getFileSize(), 
                                      camMedia.getFileName());
			// Polls every millisecond until the completion case in downloadHandler clears the
			// flag; an interrupt from shutdownNow also ends the wait.
			while (downloadWait) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}

			executeList();
		}
	}

    class ThumbFileThread extends Thread {
	private int	index;
	private CamMedia	camMedia;

        public ThumbFileThread(CamMedia camMedia) {
            this.index = camMedia.getFileIndex();
            this.camMedia = camMedia;
        }
            
        /**
         * Fills its own entry, and reports it at the entry's place in thumbList now, mOffset, since
         * deletes move the entries. An entry deleted before its turn is skipped.
         */
        public void run() {
            mOffset = thumbList.indexOf(camMedia);
            if (mOffset < 0) {
                executeList();
                return;
            }
            // Set before the request, so the name-and-size reply is written into this entry.
            thumbMedia = camMedia;
            threadWait = true;
            mController.getThumbFileName(index);
            while (threadWait) {
                try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// kept, so the wait for the thumbnail below ends too
					Thread.currentThread().interrupt();
					break;
				}
			}
            // Thumbnails are looked up by the camera file name, so an existing file skips the
            // download.
            if (!mStorage.isThumbFileExist(camMedia.getFileName())) {
                threadWait = true;
                mController.downloadThumb(index);
                Log.d(TAG, "downloadThumb index = " + Integer.toHexString(index));
                // Polls until the thumbnail-done case in downloadHandler clears threadWait.
                while (threadWait) {
                    try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
                }
                // A delete while this ran may have moved the entry, or removed it.
                if (cb != null && (mOffset = thumbList.indexOf(camMedia)) >= 0) {
                    cb.thumbFileReady(mOffset,camMedia.getFileName());
                }
            } else {    // 缩略图文件已存在的情况下
                if (cb != null && (mOffset = thumbList.indexOf(camMedia)) >= 0) {
                    cb.thumbFileReady(mOffset,camMedia.getFileName());
                }
            }
            // Past the entry just filled; the next task finds its own.
            mOffset++;
            executeList();
        }
    }
}
