/*
 * Tests the playback screens against the simulated camera's card, whose files are plain files in
 * cardFolder. Tests add to that folder or check it after a delete. wallScreen launches the
 * connected main screen, clicks playback and builds GridWallActivity from the recorded intent;
 * openImage likewise builds the viewer from a tapped wall cell. Readiness is judged from the wall
 * adapter and from the thumbnail files SdStorage reports, not from timing. Covered are the
 * listing, the two-card chooser, deletion, per-cell redraws, shutdown of the file work, the
 * viewer's download, display, strip and EXIF list, reuse of a local copy, and the per-maker file
 * index rule.
 */
package com.talmebex.wificontrol;

import static com.talmebex.wificontrol.ConnectTest.string;
import static com.talmebex.wificontrol.ConnectTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.talmebex.wificontrol.adapter.GridWallAdapter;
import com.talmebex.wificontrol.bean.CamMedia;
import com.talmebex.wificontrol.nativetcp.EventManager;
import com.talmebex.wificontrol.nativetcp.NativeTcp;
import com.talmebex.wificontrol.storage.CamFileHandler;
import com.talmebex.wificontrol.storage.SdStorage;
import com.talmebex.wificontrol.ui.CircleProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class PlaybackTest extends CameraTestBase {

	private GridWallActivity openWall() throws Exception {
		return wallScreen().get();
	}

	/**
	 * Returns the controller so a test can also pause and destroy the wall; openWall is for tests
	 * that need only the activity.
	 */
	private ActivityController<GridWallActivity> wallScreen() throws Exception {
		MainActivity main = launchConnected();
		click(main, R.id.btn_palyback);
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(GridWallActivity.class, next).setup();
	}

	private static GridWallAdapter wallAdapter(GridWallActivity wall) {
		return (GridWallAdapter) ((RecyclerView) wall.findViewById(R.id.wall_recycler_view)).getAdapter();
	}

	/**
	 * Counts entries only; their thumbnails may still be loading, unlike waitForWall.
	 */
	private static void waitForCount(final GridWallActivity wall, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return wallAdapter(wall).getCount() == count;
			}
		});
	}

	/** Waits until the wall holds count files, each with its thumbnail in the cache. */
	private static void waitForWall(final GridWallActivity wall, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				GridWallAdapter adapter = wallAdapter(wall);
				if (adapter.getCount() != count)
					return false;
				for (int i = 0; i < count; i++) {
					String name = adapter.getItem(i).getFileName();
					// A cell without a name yet, or whose thumbnail file is not yet on the phone,
					// keeps the wait going.
					if (name == null || !SdStorage.getInstance().isThumbFileExist(name))
						return false;
				}
				return true;
			}
		});
	}

	private static View item(GridWallActivity wall, int position) {
		// Settling first lets the RecyclerView lay out; a position not laid out returns no view
		// holder and the call throws NullPointerException.
		settle();
		return ((RecyclerView) wall.findViewById(R.id.wall_recycler_view)).findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void wallFetchesTheCardsThumbnails() throws Exception {
		GridWallActivity wall = openWall();
		// The wait text shows before the camera sends the file list.
		assertEquals(string(R.string.wait_file_list), text(wall, R.id.wall_text_view));
		waitForWall(wall, 3);
		assertEquals("IMG_0001.JPG", wallAdapter(wall).getItem(0).getFileName());
		assertEquals(View.GONE, wall.findViewById(R.id.wall_wait_view).getVisibility());
		assertTrue(item(wall, 2).isShown());
	}

	@Test
	public void twoCardsOfferTheChooser() throws Exception {
		// With this camera start the chooser shows: SD answers with the no-card toast and keeps it
		// open, while CF hides it and loads three files.
		startCamera(1, 0x21);
		GridWallActivity wall = openWall();
		assertEquals(View.VISIBLE, wall.findViewById(R.id.wall_sdselect_view).getVisibility());
		tap(wall.findViewById(R.id.wall_sd_view));
		assertEquals(string(R.string.msg_no_card), ShadowToast.getTextOfLatestToast());
		tap(wall.findViewById(R.id.wall_cf_view));
		assertEquals(View.GONE, wall.findViewById(R.id.wall_sdselect_view).getVisibility());
		waitForWall(wall, 3);
	}

	/** Ticked files leave the wall and the card; the list is cut from the highest position down. */
	@Test
	public void deleteRemovesTheTickedFiles() throws Exception {
		GridWallActivity wall = openWall();
		waitForWall(wall, 3);
		// The long press enters select mode; the test then also ticks item 2 and expects only
		// IMG_0002.JPG to be left.
		item(wall, 0).performLongClick();
		assertTrue(wallAdapter(wall).isSelectState());
		tap(item(wall, 2));
		tap(wall.findViewById(R.id.wall_del_btn));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		tap(dialog.findViewById(R.id.dialog_yes_btn));
		assertEquals(1, wallAdapter(wall).getCount());
		assertEquals("IMG_0002.JPG", wallAdapter(wall).getItem(0).getFileName());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return camera.cardSize() == 1;
			}
		});
		// The card folder keeps only the unticked file.
		assertTrue(new File(cardFolder, "IMG_0002.JPG").exists());
		// select mode left: the bar slides away and takes no more taps
		tap(wall.findViewById(R.id.wall_select_btn));
		// Settling lets the bar's slide finish before its visibility is read.
		settle();
		assertEquals(View.GONE, wall.findViewById(R.id.wall_bottom_view).getVisibility());
	}

	/** Each thumbnail that arrives redraws its own cell, also when several come before the screen's turn. */
	@Test
	public void eachArrivingThumbnailRedrawsItsCell() throws Exception {
		GridWallActivity wall = openWall();
		waitForWall(wall, 3);
		// Lets redraws left from the loading pass before the observer is registered, so only the
		// two direct calls below are recorded.
		idleFor(200);
		final List<Integer> redrawn = new ArrayList<Integer>();
		wallAdapter(wall).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				redrawn.add(positionStart);
			}
		});
		wall.thumbFileReady(0, "IMG_0001.JPG");
		wall.thumbFileReady(1, "IMG_0002.JPG");
		// Both calls are made before the looper runs, so each must still produce its own change at
		// positions 0 and 1, in that order.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(0, 1), redrawn);
	}

	/** Closed while thumbnails load: the file work stops, and the closed screen hears no more events. */
	@Test
	public void closingTheWallEndsItsWork() throws Exception {
		ActivityController<GridWallActivity> screen = wallScreen();
		GridWallActivity wall = screen.get();
		waitForCount(wall, 3);
		// Reads CamFileHandler's private threadPool by reflection; awaitTermination returns true
		// only if the pool has been shut down and its tasks finished within 2 seconds.
		Field pool = CamFileHandler.class.getDeclaredField("threadPool");
		pool.setAccessible(true);
		ExecutorService work = (ExecutorService) pool.get(CamFileHandler.getInstance());
		screen.pause().stop().destroy();
		assertTrue(work.awaitTermination(2, TimeUnit.SECONDS));
		// An event 215 after the wall is destroyed must not touch its views, so the wait view
		// stays GONE.
		EventManager.getInstance().callback(215, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, wall.findViewById(R.id.wall_wait_view).getVisibility());
	}

	/** Each cell holds its own file's name, in the card's order less the deleted numbers. */
	private static void assertNames(GridWallActivity wall, int... numbers) {
		for (int i = 0; i < numbers.length; i++)
			assertEquals(String.format("IMG_%04d.JPG", numbers[i]), wallAdapter(wall).getItem(i).getFileName());
	}

	/**
	 * The other card chosen while the first one's thumbnails load; pressed at once, before the
	 * camera's answers for those thumbnails are handled.
	 */
	@Test
	public void otherCardWhileThumbnailsLoad() throws Exception {
		startCamera(1, 0x23);
		GridWallActivity wall = openWall();
		// CF is chosen first, so its three files start fetching thumbnails.
		tap(wall.findViewById(R.id.wall_cf_view));
		waitForCount(wall, 3);
		// Back, then SD at once through performClick with no idle between, so the CF answers can
		// still arrive during the switch.
		wall.onBackPressed();
		wall.findViewById(R.id.wall_sd_view).performClick();
		waitForWall(wall, 3);
		assertNames(wall, 1, 2, 3);
	}

	/**
	 * A file deleted before its thumbnail came: the others keep their own names. Long-pressed as
	 * soon as the files are listed, through the wall's own listener, before a layout lets the
	 * thumbnails catch up.
	 */
	@Test
	public void deleteWhileThumbnailsLoad() throws Exception {
		// Twelve files give more thumbnails to fetch than the earlier three, keeping fetches
		// pending when the delete comes.
		makeCard(cardFolder, 12);
		GridWallActivity wall = openWall();
		waitForCount(wall, 12);
		// Calls the wall's own long-click listener for position 11, the last file, without waiting
		// for a layout.
		wall.new GridWallItemLongClickListener().onItemClick(11);
		wall.findViewById(R.id.wall_del_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_yes_btn).performClick();
		waitForWall(wall, 11);
		assertNames(wall, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
	}

	private ImageGridActivity openImage(GridWallActivity wall, int position) {
		tap(item(wall, position));
		Intent next = shadowOf(wall).getNextStartedActivity();
		return Robolectric.buildActivity(ImageGridActivity.class, next).setup().get();
	}

	private static void waitForImage(final ImageGridActivity viewer, final int position) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The viewer tags each pager page with its position, so a null page means it is
				// not built yet.
				View page = viewer.findViewById(R.id.grid_pager_view).findViewWithTag(position);
				if (page == null)
					return false;
				shot(page); // the photo view decodes its tiles when it is drawn, as the screen draws it
				return ((SubsamplingScaleImageView) page.findViewById(R.id.item_photo_view)).isImageLoaded();
			}
		});
	}

	@Test
	public void viewerDownloadsAndShowsTheImage() throws Exception {
		// A 1000-byte MOV file makes four files on the card, the fourth a clip.
		Files.write(new File(cardFolder, "MOV_0004.MOV").toPath(), new byte[1000]);
		GridWallActivity wall = openWall();
		waitForWall(wall, 4);
		final ImageGridActivity viewer = openImage(wall, 1);
		assertEquals("IMG_0002.JPG", text(viewer, R.id.grid_picname_view));
		waitForImage(viewer, 1);
		View page = viewer.findViewById(R.id.grid_pager_view).findViewWithTag(1);
		// The page's progress circle must reach 100 once the download ends.
		assertEquals(100, ((CircleProgressBar) page.findViewById(R.id.item_circle_bar_view)).getProgress());
		// The copy on the phone must match the card file's length.
		assertEquals(new File(cardFolder, "IMG_0002.JPG").length(),
				new File(SdStorage.getInstance().getPicPath(), "IMG_0002.JPG").length());
		// the decoded photo, not the progress circle, is what shows at the page's middle
		int middle = shot(page).getPixel(page.getWidth() / 2, page.getHeight() / 2);
		assertEquals(100, Color.red(middle), 12);
		assertEquals(150, Color.blue(middle), 12);

		RecyclerView strip = (RecyclerView) viewer.findViewById(R.id.grid_receive_view);
		// Tapping strip cell 3 must switch the name, the pager page and the current item to the
		// clip.
		tap(strip.findViewHolderForAdapterPosition(3).itemView);
		assertEquals("MOV_0004.MOV", text(viewer, R.id.grid_picname_view));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View clip = viewer.findViewById(R.id.grid_pager_view).findViewWithTag(3);
				// The clip's page shows its text view, not a decoded photo.
				return clip != null && clip.findViewById(R.id.item_pager_text).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(3, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.grid_pager_view)).getCurrentItem());
	}

	@Test
	public void exifListsTheImagesFields() throws Exception {
		GridWallActivity wall = openWall();
		waitForWall(wall, 3);
		ImageGridActivity viewer = openImage(wall, 0);
		waitForImage(viewer, 0);
		tap(viewer.findViewById(R.id.grid_exifinfo_btn));
		ListView list = (ListView) viewer.findViewById(R.id.exif_list_view);
		assertEquals(View.VISIBLE, list.getVisibility());
		// 17 rows: the first 13 are field values read here, and row 13 holds the histogram titled
		// with exif_histogram_y.
		assertEquals(17, list.getAdapter().getCount());
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < 13; i++) {
			View row = list.getAdapter().getView(i, null, list);
			values.add(((TextView) row.findViewById(R.id.exif_text_value_view)).getText().toString());
		}
		assertEquals("640", values.get(0));
		assertEquals("StandIn", values.get(11));
		assertEquals("Camera 1", values.get(12));
		View histogram = list.getAdapter().getView(13, null, list);
		assertEquals(string(R.string.exif_histogram_y),
				((TextView) histogram.findViewById(R.id.exif_histogram_title_view)).getText().toString());
		View page = viewer.findViewById(R.id.grid_pager_view).findViewWithTag(0);
		tap(page.findViewById(R.id.item_photo_view));
		settle(); // a single tap is told from a double tap once the double-tap time is over
		assertEquals(View.GONE, list.getVisibility());
	}

	/** A file already whole on the phone is not fetched again, also when it was the last one asked for. */
	@Test
	public void completeLocalImageIsNotFetchedAgain() throws Exception {
		GridWallActivity wall = openWall();
		waitForWall(wall, 3);
		// The same file is placed in the phone's picture folder before it is opened, so no
		// CMD_IMAGE_FILE frame may be sent for it.
		Files.copy(new File(cardFolder, "IMG_0003.JPG").toPath(),
				new File(SdStorage.getInstance().getPicPath(), "IMG_0003.JPG").toPath());
		waitForImage(openImage(wall, 2), 2);
		assertEquals(0, camera.count(NativeTcp.CMD_IMAGE_FILE));

		waitForImage(openImage(wall, 0), 0);
		// Opening file 0 fetches it once; opening it again, now whole and the last one fetched,
		// must not send a second frame.
		assertEquals(1, camera.count(NativeTcp.CMD_IMAGE_FILE));
		waitForImage(openImage(wall, 0), 0);
		assertEquals(1, camera.count(NativeTcp.CMD_IMAGE_FILE));
	}

	/** Maker 1 marks a JPEG in the low nibble; the others in the top one, after dropping the list's last two entries. */
	private void checkFileIndexRule(int maker) throws Exception {
		// A 10-byte MOV file makes a fourth file, which must not be marked JPEG.
		Files.write(new File(cardFolder, "MOV_0004.MOV").toPath(), new byte[10]);
		// The camera is started with the given maker before openWall connects, so the listing
		// follows that maker's rule.
		startCamera(maker, 0x12);
		waitForWall(openWall(), 4);
		List<CamMedia> files = CamFileHandler.getInstance().getAllThumbList();
		assertEquals(4, files.size());
		assertTrue(files.get(0).isJpeg());
		assertFalse(files.get(3).isJpeg());
	}

	@Test
	public void firstMakerMarksJpegInTheLowNibble() throws Exception {
		checkFileIndexRule(1);
	}

	@Test
	public void otherMakersMarkJpegInTheTopNibble() throws Exception {
		checkFileIndexRule(2);
	}
}
