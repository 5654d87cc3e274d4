/*
 * Hosts an image editor with three modes (scrawl with pen or eraser, mosaic, and text) that share
 * the single container drawLayout, which shows one editing view at a time. On each mode switch the
 * active view's bitmap is read into currentBitmap and handed to the next view, so edits carry
 * across modes. The mode field decides what save, clear and eraser act on. Saving writes a JPEG
 * under EDIT_PIC_DIR and adds it to the media store, then finishWithResult returns its path in the
 * result intent and posts a delayed message to ExitHandler.
 */
package com.huawei.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.deveco.crowdtest.R;
import com.huawei.log.Logger;
import com.huawei.util.BitmapUtils;
import com.huawei.util.DensityUtils;
import com.huawei.util.DialogUtils;
import com.huawei.util.IoUtils;
import com.huawei.util.LanguageUtils;
import com.huawei.util.PreferenceUtils;
import com.huawei.view.AddTextDialog;
import com.huawei.view.ColorPickerDialog;
import com.huawei.view.SizePickerDialog;
import com.huawei.view.edit.mosaic.MosaicType;
import com.huawei.view.edit.mosaic.MosaicView;
import com.huawei.view.edit.scrawl.PenController;
import com.huawei.view.edit.scrawl.PenType;
import com.huawei.view.edit.scrawl.ScrawlView;
import com.huawei.view.edit.text.TextImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ImageEditActivity extends Activity implements View.OnClickListener {
	private static final String LOG_TAG = ImageEditActivity.class.getSimpleName();
	/**
	 * Resolved once, when the class loads. finishWithResult also uses this prefix to tell whether
	 * the source picture is an earlier edit.
	 */
	private static final String EDIT_PIC_DIR =
			Environment.getExternalStorageDirectory().getAbsolutePath() + "/betasdk/editPic/";
	/**
	 * Values for the mode field. mode starts in MODE_SCRAWL, which matches the scrawl button
	 * highlighted in initViews.
	 */
	private final int MODE_SCRAWL = 1;
	private final int MODE_MOSAIC = 2;
	private final int MODE_TEXT = 3;

	/**
	 * Used as the message code sent to handler, not as a delay. The actual delay passed with it is
	 * 1000 ms.
	 */
	private final int EXIT_DELAY = 100;
	/**
	 * The pen-size seek bar is inverted: progress shown equals MAX_PEN_SIZE minus penSize, so
	 * penSize 5 appears as 1.
	 */
	private final int MAX_PEN_SIZE = 6;
	/**
	 * Upper bound, in sp, of the text-size seek bar.
	 */
	private final int MAX_TEXT_SIZE = 50;

	ScrawlView drawView;
	MosaicView mosaicView;
	String sourcePicPath;

	LinearLayout drawLayout;
	/**
	 * Passed as inSampleSize when decoding the marker bitmap, so a larger value decodes a smaller
	 * pen image.
	 */
	int penSize = 5;
	/**
	 * The bitmap carried between modes. Each switch refreshes it from the view being left before
	 * building the next view.
	 */
	Bitmap currentBitmap;
	/**
	 * Snapshot taken when text mode is entered from scrawl or mosaic. Clear in text mode restores
	 * it through restoreBackup.
	 */
	private Bitmap backupBitmap;
	private LinearLayout.LayoutParams layoutParams;
	private PenController penController;
	TextImageView textImageView;
	/**
	 * When non-null, buildEditedBitmap draws the text overlay's lines into the image. Clear in
	 * text mode sets it back to null.
	 */
	String addedText;
	/**
	 * Created on the first entry into text mode and then reused, so text size and color persist
	 * across text sessions.
	 */
	Paint textPaint;

	private Button mosaicButton;
	Button pickColorButton;

	int penColor = Color.RED;

	int selectedSize;

	Timer timer = new Timer();
	/**
	 * Scheduled in initViews.
	 */
	TimerTask timerTask = new EditTimerTask(this);

	private Button addStringButton;
	private Button textSizeButton;
	private Button penSizeButton;

	/**
	 * Bound to the main looper, so its messages are handled on the UI thread.
	 */
	final Handler handler = new ExitHandler(this, Looper.getMainLooper());

	private Button scrawlButton;
	private String savedPicPath;

	private Button eraserButton;
	int mode = this.MODE_SCRAWL;
	boolean firstRun = true;
	/**
	 * One-shot flag: set by clear in text mode and reset by switchToTextMode after it restores
	 * backupBitmap.
	 */
	private boolean restoreBackup = false;
	/**
	 * One of the three modification flags that onBackPressed checks before asking for
	 * confirmation.
	 */
	boolean textAdded = false;

	/**
	 * Initialize views
	 * 视图初始化
	 */
	private void initViews()
	{
		// Must run after setContentView, because every lookup here depends on the inflated layout.
		findViewById(R.id.btn_clear).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);

		eraserButton = (Button) findViewById(R.id.btn_eraser);
		eraserButton.setOnClickListener(this);

		scrawlButton = (Button) findViewById(R.id.btn_scrawl);
		scrawlButton.setOnClickListener(this);
		scrawlButton.setTextColor(Color.parseColor("#28c0c6"));

		mosaicButton = (Button) findViewById(R.id.btn_mosaic);
		mosaicButton.setOnClickListener(this);

		addStringButton = (Button) findViewById(R.id.btn_scrawl_addstring);
		addStringButton.setOnClickListener(this);

		textSizeButton = (Button) findViewById(R.id.btn_text_size);
		textSizeButton.setOnClickListener(this);

		penSizeButton = (Button) findViewById(R.id.btn_pen_size);
		penSizeButton.setOnClickListener(this);

		pickColorButton = (Button) findViewById(R.id.btn_pick_color);
		pickColorButton.setOnClickListener(this);
		pickColorButton.setTextColor(Color.RED);

		sourcePicPath = this.getIntent().getStringExtra("sourcePicPath");
		drawLayout = (LinearLayout) findViewById(R.id.drawLayout);
		// The scrawl view is created once and reused by every return to scrawl mode. resetDrawView
		// gives it its size and pen.
		drawView = new ScrawlView(this);
		drawLayout.addView(drawView);
		// The task first runs after 10 ms and then every 1000 ms, on the timer's own thread.
		this.timer.schedule(this.timerTask, 10, 1000);
	}

	/**
	 * Clears every tool button's highlight before onClick highlights the one pressed. The color
	 * button is skipped because its text shows the pen color, not a selection.
	 */
	private void updateButtonColors(int id)
	{
		if (id == R.id.btn_pick_color)
		{
			return;
		}

		eraserButton.setTextColor(Color.WHITE);
		scrawlButton.setTextColor(Color.WHITE);
		mosaicButton.setTextColor(Color.WHITE);
		addStringButton.setTextColor(Color.WHITE);
		textSizeButton.setTextColor(Color.WHITE);
		penSizeButton.setTextColor(Color.WHITE);
	}

	/**
	 * Show pen color dialog
	 * 显示画笔颜色设置框
	 */
	private void showColorPicker()
	{
		// Each swatch gets its own listener with the dialog, so the listener can apply the color
		// and dismiss it.
		final ColorPickerDialog colorDialog = new ColorPickerDialog(this);
		colorDialog.findViewById(R.id.color_blue).setOnClickListener(
				new BlueColorListener(this, colorDialog));
		colorDialog.findViewById(R.id.color_red).setOnClickListener(
				new RedColorListener(this, colorDialog));
		colorDialog.findViewById(R.id.color_yellow).setOnClickListener(
				new YellowColorListener(this, colorDialog));
		colorDialog.show();
	}

	/**
	 * Show size chooser dialog for pen or text
	 * 显示画笔或者文字大小选择框
	 */
	private void showSizeDialog()
	{
		final SizePickerDialog sizeDialog = new SizePickerDialog(this);
		final TextView textView = (TextView) sizeDialog.findViewById(R.id.editimage_cursize);
		final SeekBar seekBar = (SeekBar) sizeDialog.findViewById(R.id.editimage_seekbar);

		// Only scrawl and text mode set up the bar; onClick opens this dialog only in those modes.
		// In text mode the paint's pixel size is converted to sp, so the default 15 sp starts the
		// bar at 15 of 50.
		if (mode == MODE_SCRAWL)
		{
			seekBar.setMax(MAX_PEN_SIZE);
			seekBar.setProgress(MAX_PEN_SIZE - penSize);
			textView.setText(getResources().getString(R.string.cur_progress) + (MAX_PEN_SIZE - penSize));
		}
		else if (mode == MODE_TEXT)
		{
			seekBar.setMax(MAX_TEXT_SIZE);
			seekBar.setProgress(DensityUtils.pxToSp(this, (int) textPaint.getTextSize()));
			textView.setText(getResources().getString(R.string.cur_progress)
					+ DensityUtils.pxToSp(this, (int) textPaint.getTextSize()));
		}

		seekBar.setOnSeekBarChangeListener(new SizeSeekBarListener(this, textView));
		sizeDialog.findViewById(R.id.getsize_cancel).setOnClickListener(
				new SizeCancelListener(this, sizeDialog));
		sizeDialog.findViewById(R.id.getsize_confirm).setOnClickListener(
				new SizeConfirmListener(this, sizeDialog));
		sizeDialog.show();
	}

	/**
	 * Build edited bitmap
	 * 构造编辑后的图片内容
	 *
	 * 1. If there's text, draw it onto a copy of the shown image
	 * 有编辑内容
	 *
	 * 2. If not, return the current bitmap unchanged
	 *
	 * @return the current bitmap
	 */
	final Bitmap buildEditedBitmap()
	{
		if (addedText != null)
		{
			// Canvas needs a mutable bitmap, so the shown image is copied as mutable ARGB_8888.
			// The copy replaces currentBitmap, so the text becomes part of the image from here on.
			currentBitmap = ((BitmapDrawable) textImageView.getDrawable()).getBitmap()
					.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(currentBitmap);
			List<String> datas = textImageView.getDatas();
			if ((datas != null) && (datas.size() > 1))
			{
				// Each line is drawn one text height below the previous one. The line position is
				// advanced only between lines, so it ends at the last line's baseline. Example: at
				// 40 px size, three lines from y=100 land at 100, 140 and 180.
				float lineY = textImageView.downY;
				for (int index = 0; index < datas.size(); index++)
				{
					canvas.drawText(datas.get(index), textImageView.downX, lineY, textPaint);

					if (index != datas.size() - 1)
					{
						lineY += textPaint.getTextSize();
					}
					Logger.debug(LOG_TAG, "mDownX=" + textImageView.downX + "---mDownY="
							+ lineY);
				}
			}
			else if (datas != null)
			{
				// A single line is drawn at the touch point. If datas is null, the copy is
				// returned with no text drawn.
				canvas.drawText(datas.get(0), textImageView.downX, textImageView.downY, textPaint);
			}

			canvas.save();
		}
		return currentBitmap;
	}

	/**
	 * Show text editing dialog
	 * 弹出文字编辑框
	 */
	private void showAddTextDialog()
	{
		final AddTextDialog textDialog = new AddTextDialog(this);
		final EditText editText = (EditText) textDialog.findViewById(R.id.addstring_et);
		textDialog.findViewById(R.id.addstring_cancel).setOnClickListener(
				new TextCancelListener(this, textDialog));
		textDialog.findViewById(R.id.addstring_confirm).setOnClickListener(
				new TextConfirmListener(this, editText, textDialog));
		textDialog.show();
	}

	/**
	 * Switch to text editing mode
	 * 切换到文字编辑模式
	 */
	private void switchToTextMode()
	{
		drawLayout.removeAllViews();

		// Restoring takes priority over the mode branches, so clear in text mode brings back the
		// image as it was before any text, discarding flattened text.
		if (restoreBackup && (backupBitmap != null))
		{
			currentBitmap = backupBitmap;
			restoreBackup = false;
		}
		else if (mode == MODE_MOSAIC)
		{
			currentBitmap = mosaicView.getMosaicBitmap();
			backupBitmap = currentBitmap;
		}
		else if (mode == MODE_SCRAWL)
		{
			currentBitmap = drawView.getDrawBitmap();
			backupBitmap = currentBitmap;

		}
		else if (mode == MODE_TEXT)
		{
			// Re-entering text mode from text mode burns the current overlay into the image and
			// then starts a fresh overlay on top of it.
			currentBitmap = buildEditedBitmap();
		}

		if (textPaint == null)
		{
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			textPaint.setTextSize(DensityUtils.spToPx(this, 15));
			textPaint.setTypeface(Typeface.DEFAULT);
			textPaint.setColor(penColor);
		}

		// A new overlay view is built each time, so only text placed after this switch stays
		// movable.
		textImageView = new TextImageView(this, textPaint);
		textImageView.setImageBitmap(currentBitmap);
		// layoutParams is the one built in resetDrawView, so every editing view takes the bitmap's
		// pixel size.
		textImageView.setLayoutParams(layoutParams);

		drawLayout.addView(textImageView);
		mode = MODE_TEXT;
	}

	/**
	 * Switch to drawing mode
	 * 切换到画笔编辑模式
	 */
	private void switchToDrawMode()
	{
		drawLayout.removeAllViews();

		if (mode == MODE_TEXT)
		{
			// Leaving text mode flattens any added text into currentBitmap. Callers then run
			// resetDrawView, so the pen works on that result.
			currentBitmap = buildEditedBitmap();
		}
		else if (mode == MODE_MOSAIC)
		{
			currentBitmap = mosaicView.getMosaicBitmap();
		}

		drawLayout.addView(drawView);
		mode = MODE_SCRAWL;
	}

	/**
	 * Switch to mosaic mode
	 * 切换到马赛克编辑模式
	 */
	private void switchToMosaicMode()
	{
		// A fresh MosaicView is built on every call. Clear in mosaic mode reuses this path with
		// neither branch taken, discarding mosaic strokes while keeping currentBitmap.
		drawLayout.removeAllViews();

		if (mode == MODE_TEXT)
		{
			currentBitmap = buildEditedBitmap();
		}
		else if (mode == MODE_SCRAWL)
		{
			currentBitmap = drawView.getDrawBitmap();
		}

		mosaicView = new MosaicView(this);
		mosaicView.setMosaicBackgroundResource(currentBitmap);
		mosaicView.setLayoutParams(layoutParams);

		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mosaic);
		// The texture is scaled to the image's exact width and height, so each point the brush
		// uncovers maps to the same point of the picture.
		bitmap = BitmapUtils.resize(bitmap, currentBitmap.getWidth(), currentBitmap.getHeight());

		mosaicView.setMosaicResource(bitmap);
		mosaicView.setMosaicBrushWidth(10);

		drawLayout.addView(mosaicView);

		mode = MODE_MOSAIC;
	}

	/**
	 * Quit with result
	 * 带返回值退出
	 */
	final void finishWithResult()
	{
		// savedPicPath is set only by a successful write in saveBitmap. Without it the activity
		// stays open and shows a failure toast.
		if (!TextUtils.isEmpty(savedPicPath))
		{
			// a source picture that was itself an earlier edit is replaced by the new one
			if (sourcePicPath.contains(EDIT_PIC_DIR)) {
				File file = new File(sourcePicPath);
				file.delete();
			}

			Intent intent = getIntent();
			// The launching intent is reused as the result, so its extras, including
			// sourcePicPath, go back to the caller along with the new path.
			intent.putExtra("editedPicPath", savedPicPath);
			setResult(RESULT_OK, intent);
			handler.sendEmptyMessageDelayed(EXIT_DELAY, 1000);
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.pic_save_fail),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Clear all changes and return to original
	 * 清除所有的改动并返回为原图
	 */
	final void resetDrawView()
	{
		// Sizes the scrawl view to the bitmap in pixels. These params are shared later by the text
		// and mosaic views.
		layoutParams = new LinearLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
		drawView.setLayoutParams(layoutParams);

		// A new controller over currentBitmap replaces the previous one. Clear in scrawl mode uses
		// this to start again from that bitmap.
		penController = new PenController(this, drawView, currentBitmap);

		setupWaterPen();

		drawView.invalidate();
	}

	/**
	 * Switch pen type and configurations
	 * 设置画笔类型和配置
	 */
	final void setupWaterPen()
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With penSize 5 the marker is decoded subsampled. Picking a new size and calling this
		// again changes the pen's footprint.
		options.inSampleSize = penSize;
		Bitmap penBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.marker,
				options);

		penController.setPen(PenType.PEN_WATER, penBmp, penColor);
	}

	/**
	 * Save to sdcard
	 * 保存到sdcard
	 */
	public void saveBitmap(Bitmap bm)
	{
		File appDir = new File(EDIT_PIC_DIR);
		if (!appDir.exists())
		{
			appDir.mkdirs();
		}
		// Names have one-second resolution, so two saves within the same second write to the same
		// file.
		String fileName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
				Locale.CHINA).format(new Date()) + ".jpg";
		File file = new File(appDir, fileName);

		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// Reached only after compress, flush and close complete; any exception returns early
			// and leaves savedPicPath unchanged.
			savedPicPath = file.getAbsolutePath();
		}
		catch (FileNotFoundException e)
		{
			Logger.error(LOG_TAG, e.getMessage());
			return;
		}
		catch (IOException e)
		{
			Logger.error(LOG_TAG, e.getMessage());
			return;
		}
		finally
		{
			IoUtils.closeQuietly(fos);
		}

		try
		{
			// Failure to add the image to the media store is only logged; the scan broadcast and
			// success toast still follow.
			MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(),
					file.getName(), null);
		}
		catch (FileNotFoundException e)
		{
			Logger.error(LOG_TAG, e.getMessage());
		}
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + file.getAbsolutePath())));
		Toast.makeText(this,
				getResources().getString(R.string.pic_save_success), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Handles exit event
	 * 处理退出的事件，弹出确认框
	 */
	@Override
	public void onBackPressed()
	{
		// Asks for confirmation when any view reports changes or text was added; otherwise back
		// exits at once.
		if (drawView.modified
				|| ((mosaicView != null) && mosaicView.modified)
				|| textAdded)
		{
			DialogUtils.showConfirmDialog(this, getResources().getString(R.string.tip),
					getResources().getString(R.string.pic_change), getResources()
							.getString(R.string.no), getResources().getString(R.string.yes),
					4, new ExitConfirmCallback(this));
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Runs before the switch, so the case below can re-highlight only the pressed button.
		updateButtonColors(v.getId());

		switch (v.getId())
		{
			case R.id.btn_save:
				// Saves from whichever view is active, so save works without switching modes
				// first. finishWithResult then checks whether the write produced a path.
				if (mode == MODE_SCRAWL)
				{
					saveBitmap(drawView.getDrawBitmap());
				}
				else if (mode == MODE_MOSAIC)
				{
					saveBitmap(mosaicView.getMosaicBitmap());
				}
				else if (mode == MODE_TEXT)
				{
					saveBitmap(buildEditedBitmap());
				}

				finishWithResult();
				break;

			case R.id.btn_scrawl:
			{
				scrawlButton.setTextColor(Color.parseColor("#28c0c6"));
				// Already in scrawl mode, this only restores the water pen, for example after the
				// eraser. Otherwise switching must come first so resetDrawView gets the bitmap
				// taken from the previous view.
				if (mode == MODE_SCRAWL)
				{
					setupWaterPen();
				}
				else
				{
					switchToDrawMode();
					resetDrawView();
				}
				break;
			}

			case R.id.btn_eraser:
			{
				eraserButton.setTextColor(Color.parseColor("#28c0c6"));
				if (mode == MODE_SCRAWL)
				{
					Bitmap bm = BitmapFactory.decodeResource(this.getResources(),
							R.drawable.eraser);
					// The eraser is a pen with a fixed color over its own brush bitmap.
					penController.setPen(PenType.PEN_ERASER, bm, 0xFFADB8BD);
				}
				else if (mode == MODE_MOSAIC)
				{
					mosaicView.setMosaicType(MosaicType.ERASER);
				}
				else if (mode == MODE_TEXT)
				{
					// Text has no eraser: this flattens placed text and starts a fresh overlay.
					switchToTextMode();
				}

				break;
			}
			case R.id.btn_scrawl_addstring:
			{
				addStringButton.setTextColor(Color.parseColor("#28c0c6"));
				// Switching before the dialog opens ensures the text overlay exists when the
				// entered text is applied.
				switchToTextMode();
				showAddTextDialog();
				break;
			}

			case R.id.btn_mosaic:
			{
				mosaicButton.setTextColor(Color.parseColor("#28c0c6"));
				switchToMosaicMode();
				break;
			}

			case R.id.btn_clear:
			{
				if (mode == MODE_SCRAWL)
				{
					resetDrawView();
				}
				else if (mode == MODE_MOSAIC)
				{
					switchToMosaicMode();
				}
				else if (mode == MODE_TEXT)
				{
					restoreBackup = true;
					addedText = null;
					switchToTextMode();
				}
			}
			break;

			case R.id.btn_pen_size:
				penSizeButton.setTextColor(Color.parseColor("#28c0c6"));
				if (mode != MODE_SCRAWL)
				{
					Toast.makeText(
							this,
							getResources().getString(R.string.chosse_scrawl),
							Toast.LENGTH_SHORT).show();
					// Returning here has the same effect as break; the button keeps its highlight
					// even though no dialog opens.
					return;
				}
				showSizeDialog();
				break;

			case R.id.btn_text_size:
				textSizeButton.setTextColor(Color.parseColor("#28c0c6"));
				if (mode != MODE_TEXT)
				{
					Toast.makeText(
							this,
							getResources().getString(R.string.chosse_addtext),
							Toast.LENGTH_SHORT).show();
					return;
				}

				showSizeDialog();
				break;

			case R.id.btn_pick_color:
				// The mosaic brush draws from the texture image, so a pen color has no use there.
				if (mode == MODE_MOSAIC)
				{
					Toast.makeText(this, getResources().getString(R.string.mosaic_cannot_pick_color),
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					showColorPicker();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or Android throws.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String language = PreferenceUtils.getString(getApplicationContext(), "language", "language");
		// An empty stored value falls back to the device's default language.
		language = language.isEmpty() ? Locale.getDefault().getLanguage() : language;
		LanguageUtils.setLanguage(this, language);

		this.setContentView(R.layout.activity_editpicture);

		initViews();
	}
}
