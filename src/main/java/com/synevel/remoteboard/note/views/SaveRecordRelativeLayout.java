/*
 * Multi-panel view for saving a meeting record. It inflates one layout holding panels for storage
 * selection, name entry, saving, result and name conflict, and switches between them through
 * setSaveRecordView. Clicks go to a shared SaveRecordClickListener and the name field's editor
 * action goes to RecordNameEditorListener; both call back into the package-private members here. A
 * confirmed name flows through getRecordNameInEditText, saveRecordIfNew and startSaveTask, whose
 * AsyncTask shows the saving panel and then hands the record path to the host SaveRecordListener.
 */
package com.synevel.remoteboard.note.views;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syviza.libeasinote.model.PageMarker;
import com.synevel.remoteboard.R;
import com.synevel.remoteboard.callback.MessageHelper;

import java.io.File;
import java.util.Arrays;

public class SaveRecordRelativeLayout extends RelativeLayout {

	/**
	 * The panel currently shown. It starts as the storage-selection panel, changes only through
	 * setSaveRecordView, and goBack reads its id to decide what back means.
	 */
	private View currentView;
	LinearLayout selectStorageLayout;
	private ViewPager storageViewPager;

	EditText recordNameEditText;
	RelativeLayout setRecordNameLayout;
	private View setRecordConfirmLayout;
	private View setRecordCancelLayout;
	
	private RelativeLayout savingRecordLayout;

	private RelativeLayout saveResultLayout;
	private ImageButton saveResultPathButton;
	private TextView saveResultPathText;
	private LinearLayout continueMeetingLayout;
	private LinearLayout saveFinishMeetingLayout;
	
	private RelativeLayout saveExistLayout;
	private LinearLayout existReplaceLayout;
	private LinearLayout existNewLayout;
	private LinearLayout existCancelLayout;
	
	private TextView backText;

	/**
	 * Base folder on which save paths, existence checks and name generation are built;
	 * generateRecordName returns null when it is empty.
	 */
	String storagePath;
	/**
	 * Overwritten only after getRecordNameInEditText accepts a name, so a failed check keeps the
	 * previous value.
	 */
	String recordName;

	Context context;
	private boolean saveInProgress = false;

	public SaveRecordRelativeLayout(Context context) {
		super(context);
		this.context = context;
		inflateLayout();
	}

	public SaveRecordRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout();
	}

	public SaveRecordRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflateLayout();
	}

	/**
	 * Field initializers run after the super constructor and before the constructor body, so these
	 * listeners already exist when inflateLayout attaches them.
	 */
	private ActionMode.Callback customSelectionCallback = new DismissMeetingTask(this);

	private TextView.OnEditorActionListener editorActionListener = new RecordNameEditorListener(this);

	public interface SaveRecordObserver {

	}
	
	private View.OnClickListener clickListener = new SaveRecordClickListener(this);

	/**
	 * Host listener. Every use checks for null, so events before setCallback are silently dropped.
	 */
	SaveRecordListener callback;
	
	private SaveRecordObserver callbackAdapter = new SaveRecordObserverAdapter(this);

	/**
	 * Trims only the ends, then requires one or more ASCII letters, digits or characters from the
	 * two CJK ideograph ranges. For example, "Meeting01" passes, while "Team A" fails on the inner
	 * space, as do underscores and punctuation.
	 */
	final boolean getRecordNameInEditText() {
		String name = recordNameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			MessageHelper.showMessage(context, R.string.folder_name_empty_error);
			return false;
		}
		if (!name.matches("[a-zA-Z0-9\\u4e00-\\u9fa5\\uF900-\\uFA2D]+")) {
			MessageHelper.showMessage(context, R.string.folder_name_character_error);
			return false;
		}
		recordName = name;
		return true;
	}

	/**
	 * Hides the current panel and shows the target. Passing the current panel itself leaves it
	 * visible.
	 */
	final void setSaveRecordView(View view) {
		currentView.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
		currentView = view;
	}

	public void setCallback(SaveRecordListener callback) {
		this.callback = callback;
	}

	private void inflateLayout() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.home_save_record_layout, this);
		selectStorageLayout = (LinearLayout) view
				.findViewById(R.id.select_storage_device_layout);
		storageViewPager = (ViewPager) view
				.findViewById(R.id.storage_devices_viewpager);
		// Set before any switch so the first setSaveRecordView has a panel to hide.
		currentView = selectStorageLayout;
		
		backText = (TextView) view.findViewById(R.id.text_back);
		backText.setOnClickListener(clickListener);

		bindRecordNameViews(view);
		
		bindSavingLayout(view);
		
		bindResultViews(view);
		
		bindExistViews(view);
	}
	
	private void bindSavingLayout(View view) {
		savingRecordLayout = (RelativeLayout) view.findViewById(R.id.saving_record_layout);
	}

	private void bindRecordNameViews(View view) {
		setRecordNameLayout = (RelativeLayout) view
				.findViewById(R.id.set_record_name_layout);
		recordNameEditText = (EditText) view.findViewById(R.id.record_name_edittext);
		setRecordConfirmLayout = view
				.findViewById(R.id.set_record_name_confirm_layout);
		setRecordCancelLayout = view
				.findViewById(R.id.set_record_cancel_layout);
		
		recordNameEditText.setCustomSelectionActionModeCallback(customSelectionCallback);
		recordNameEditText.setOnEditorActionListener(editorActionListener);
		setRecordConfirmLayout.setOnClickListener(clickListener);
		setRecordCancelLayout.setOnClickListener(clickListener);

	}

	/**
	 * A non-empty existing folder shows a message and the conflict panel instead of saving; the
	 * user then picks replace, new name or cancel there.
	 */
	final void saveRecordIfNew() {
		if (recordExists()) {
			MessageHelper.showMessage(context, R.string.record_exist);
			setSaveRecordView(saveExistLayout);
			return;
		}
		startSaveTask();
	}

	/**
	 * Counts only an existing directory with at least one entry. An empty directory, a plain file
	 * or a null listing returns false, so the save goes ahead.
	 */
	private boolean recordExists() {
		File file = new File(storagePath + File.separator + recordName);
		boolean exists = false;
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				exists = true;
			}
		}
		return exists;
	}

	/**
	 * onPreExecute shows the saving panel and onPostExecute passes the path to the host with a
	 * SaveResultCallback wrapping this task; both run on the UI thread.
	 */
	class SaveRecordTask extends AsyncTask<Object, Void, Void> {

		private String path;
		private PageMarker callback;

		SaveRecordTask(String path, PageMarker callback) {
			this.path = path;
			this.callback = callback;
		}

		@Override
		protected Void doInBackground(Object... arg0) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The outer class's callback field is named explicitly because this task has its own
			// field called callback.
			if (SaveRecordRelativeLayout.this.callback != null) {
				SaveRecordRelativeLayout.this.callback.onSaveRecord(path,
						new SaveResultCallback(this));
			}
		}

		@Override
		protected void onPreExecute() {
			SaveRecordRelativeLayout.this.setSaveRecordView(savingRecordLayout);
		}
	}
	
	/**
	 * The path is fixed when the task is built, so editing the name afterwards does not change it.
	 * A new task is created on each call because an AsyncTask runs only once.
	 */
	final void startSaveTask() {

		new SaveRecordTask(storagePath + File.separator + recordName, new SaveTaskCallback(this)).execute();

	}
	
	/**
	 * On the storage panel, back cancels through the host; from any other panel, including saving
	 * and result, it returns to storage selection.
	 */
	final void goBack() {
		if (currentView.getId() == R.id.select_storage_device_layout) {
			if (callback != null) {
				callback.onCancel();
			}
		} else {
			setSaveRecordView(selectStorageLayout);
		}
	}

	private void bindResultViews(View view) {
		saveResultLayout = (RelativeLayout) view.findViewById(R.id.save_result_layout);
		saveResultPathButton = (ImageButton) view.findViewById(R.id.save_result_path_imagebutton);
		saveResultPathButton.setOnClickListener(clickListener);
		saveResultPathText = (TextView) view.findViewById(R.id.save_result_path_textview);
		saveResultPathText.setOnClickListener(clickListener);
		continueMeetingLayout = (LinearLayout) view.findViewById(R.id.continue_meeting_layout);
		continueMeetingLayout.setOnClickListener(clickListener);
		saveFinishMeetingLayout = (LinearLayout) view.findViewById(R.id.save_finish_meeting_layout);
		saveFinishMeetingLayout.setOnClickListener(clickListener);
		
	}

	private void bindExistViews(View view) {
		saveExistLayout = (RelativeLayout) view.findViewById(R.id.save_exist_layout);
		existReplaceLayout = (LinearLayout) view.findViewById(R.id.exist_replace_layout);
		existReplaceLayout.setOnClickListener(clickListener);
		existNewLayout = (LinearLayout) view.findViewById(R.id.exist_new_layout);
		existNewLayout.setOnClickListener(clickListener);
		existCancelLayout = (LinearLayout) view.findViewById(R.id.exist_cancel_layout);
		existCancelLayout.setOnClickListener(clickListener);
	}
	
	/**
	 * Appends a two-digit suffix to baseName, counting up for each existing
	 * folder in the storage path that already carries the current name.
	 */
	String generateRecordName(String baseName) {
		if (TextUtils.isEmpty(storagePath)) {
			return null;
		}
		
		File file = new File(storagePath);
		
		if(file.exists() && file.isDirectory()){
			File[] recordFile = file.listFiles();
			if (recordFile == null) {
				return null;
			}
			// File sorts by pathname, so base01, base02 and so on come in ascending order and one
			// pass can step the suffix. For example, with folders X01 and X02, matching X01 gives
			// 02, matching X02 gives 03, and the method returns X03. With only X02 present,
			// nothing matches 01 and it returns X01.
			Arrays.sort(recordFile);
			
			String appendix = "01";
			int i = 1;
			for(File record : recordFile){
				if(record.isDirectory() && record.getName().equals(baseName + appendix)){
					i++;
				}
				// Values below 10 get a leading zero: i=3 gives "03" and i=12 gives "12".
				if(10 > i){
					appendix = "0" + i;
				}else{
					appendix = String.valueOf(i);
				}
			}
			return baseName + appendix;
		}

		
		// A storage path that is missing or not a directory also yields null.
		return null;
	}

}
