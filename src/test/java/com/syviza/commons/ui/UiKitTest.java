/*
 * Tests the shared dialogs, list row, clock view and toast in a fresh Robolectric activity made
 * before each test. Each test builds a widget and drives it with clicks, touch events, broadcasts
 * or timed looper idling. It then reads texts, visibility and checked state back through view ids.
 * Several tests build a second instance right after the first, then check that the first keeps its
 * own buttons, input and listeners.
 */
package com.syviza.commons.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syviza.commons.ui.dialog.CustomStyleDialog;
import com.syviza.commons.ui.dialog.DynamicButtonDialog;
import com.syviza.commons.ui.dialog.EditTextDialog;
import com.syviza.commons.ui.dialog.LoadingDialog;
import com.syviza.commons.ui.dialog.PasswordDialog;
import com.syviza.commons.ui.dialog.RadioGroupDialog;
import com.syviza.commons.ui.dialog.UpdateDialog;
import com.syviza.commons.ui.list.SingleChoiceRadioListItem;
import com.syviza.commons.ui.toast.CustomToast;
import com.syviza.commons.ui.view.AutoFitRadioGroup;
import com.syviza.commons.ui.view.ClockTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiKitTest {
    /**
     * Replaced by setUp before each test, so no widget outlives its test's activity.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // `setup()` takes the activity through create, start, resume and visible, so dialogs built
        // on it have a window to show in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void dialogShowsTitleAndMessageAndItsButtonCallsBack() {
        List<Integer> clicks = new ArrayList<>();
        // Only a positive button is given, so the negative button is expected to be GONE.
        CustomStyleDialog dialog = new CustomStyleDialog.Builder(activity)
                .setTitle("Leave meeting")
                .setMessage("Leave now?")
                .setPositiveButton("Leave", (d, which) -> clicks.add(which))
                .create();
        dialog.show();

        assertEquals("Leave meeting", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Leave now?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        dialog.findViewById(R.id.positiveButton).performClick();
        // The listener gets `which` as BUTTON_POSITIVE, and exactly one click is recorded.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
    }

    @Test
    public void eachDialogKeepsItsOwnButtonsAndInput() {
        CustomStyleDialog first = new CustomStyleDialog.Builder(activity)
                .setPositiveButton("OK", null).setNegativeButton("Cancel", null).create();
        // Built after `first` and never used; it is there to show that building another dialog
        // leaves `first` unchanged.
        new CustomStyleDialog.Builder(activity).setPositiveButton("Yes", null).create();
        first.setButton(DialogInterface.BUTTON_POSITIVE, "Save", null);
        // The button text is read after updateButtonView, which follows setButton.
        first.updateButtonView();
        assertEquals("Save", ((TextView) first.findViewById(R.id.positiveButton)).getText().toString());
        // `first` was given Cancel, so its negative button stays visible after the positive text
        // changes.
        assertEquals(View.VISIBLE, first.findViewById(R.id.negativeButton).getVisibility());

        EditTextDialog name = (EditTextDialog) new EditTextDialog.Builder(activity).setPositiveButton("OK", null).create();
        // Built with no buttons; its input must stay empty after the other dialog's text is set.
        EditTextDialog other = (EditTextDialog) new EditTextDialog.Builder(activity).create();
        name.setEditTextContent("Room 4");
        name.updateButtonView();
        assertEquals("Room 4", ((TextView) name.findViewById(R.id.edit_text)).getText().toString());
        assertEquals("", other.getEditTextContent());
        assertEquals(View.VISIBLE, name.findViewById(R.id.positiveButton).getVisibility());

        DynamicButtonDialog dynamic = new DynamicButtonDialog.Builder(activity).create();
        List<DialogInterface> clicked = new ArrayList<>();
        // The listener is set after create, then a second dialog is made before the click.
        dynamic.setPositiveButtonListeren("OK", (d, which) -> clicked.add(d));
        new DynamicButtonDialog.Builder(activity).create(); // a second one while the first is up
        dynamic.getPositiveButton().performClick();
        // The listener must receive the dialog it was set on, not the one built later.
        assertEquals(List.of(dynamic), clicked);
    }

    @Test
    public void loadingShownAgainIsNotClosedByTheEarlierSuccess() {
        LoadingDialog loading = new LoadingDialog.Builder(activity).create();
        // A SUCCESS show followed by a plain show is the case the test name covers.
        loading.show(LoadingDialog.STATUS.SUCCESS);
        loading.show();
        // Runs every main-looper task due within 1000 ms, so a close scheduled by the SUCCESS show
        // in that span would already have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(loading.isShowing());
    }

    @Test
    public void clockMadeInCodeShowsTheTime() {
        // Made with the one-argument constructor and attached as content before the tick
        // broadcast.
        ClockTextView clock = new ClockTextView(activity);
        activity.setContentView(clock);
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Idling delivers the TIME_TICK broadcast to any registered receiver before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Eight digits, a space, then hours, minutes and seconds of two digits each.
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d{8} \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void passwordDialogClosesOnTheRightPasswordOnly() {
        // The last argument is the password the dialog accepts.
        PasswordDialog dialog = new PasswordDialog(activity, R.style.SyviZaDialog, "12345");
        dialog.show();
        TextView error = (TextView) dialog.findViewById(R.id.error_password_hint_textview);

        // The right digits in reverse order: the error must show at once.
        type(dialog, R.id.num_5, R.id.num_4, R.id.num_3, R.id.num_2, R.id.num_1);
        assertEquals(View.VISIBLE, error.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After 500 ms the entered digits are cleared, starting with the first box, and the dialog
        // stays open.
        assertEquals("", ((TextView) dialog.findViewById(R.id.text_view_number_one)).getText().toString());
        assertTrue(dialog.isShowing());

        type(dialog, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5);
        // On the right password the error becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, error.getVisibility());
        // Within 200 ms of the fifth digit the dialog is expected to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateDialogLocksDuringDownloadAndFreesItsButtonOnFailure() {
        UpdateDialog dialog = new UpdateDialog(activity, R.style.SyviZaDialog);
        dialog.show();

        // During a download the negative button is disabled and the positive one is gone.
        dialog.startDownload();
        // The value passed on is expected to appear unchanged on the progress bar.
        dialog.setProgress(40);
        assertEquals(40, dialog.getmProgressBar().getProgress());
        assertFalse(dialog.getmNegativeButton().isEnabled());
        assertEquals(View.GONE, dialog.getmPositiveButton().getVisibility());

        // After a failure the negative button reads "Download failed", and clicking it closes the
        // dialog.
        dialog.downloadlFail();
        assertEquals("Download failed", dialog.getmNegativeButton().getText().toString());
        dialog.getmNegativeButton().performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Clicks each key view in order, as one key press per digit.
     */
    private static void type(PasswordDialog dialog, int... keys) {
        for (int key : keys) {
            dialog.findViewById(key).performClick();
        }
    }

    @Test
    public void radioGroupDialogChecksOneChoiceAtATime() {
        List<Integer> checked = new ArrayList<>();
        // Three choices are laid out over two row ViewGroups inside the radio group, so buttons
        // are gathered from each row.
        RadioGroupDialog dialog = (RadioGroupDialog) new RadioGroupDialog.Builder(activity)
                .setChoices(new String[]{"Speaker", "Headset", "USB"})
                .create();
        AutoFitRadioGroup group = (AutoFitRadioGroup) dialog.findViewById(R.id.radio_group);
        // Set by the test after create, and it records each checked id in order.
        group.setOnCheckedChangeListener((g, id) -> checked.add(id));
        List<RadioButton> buttons = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) group.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                buttons.add((RadioButton) row.getChildAt(j));
            }
        }
        assertEquals(3, buttons.size());
        assertEquals(2, group.getChildCount());

        // `touch` sends only an ACTION_DOWN, so the group is expected to check a button on the
        // down event alone.
        touch(buttons.get(0));
        // The id is changed before the touch, so the listener's second entry must be 7; the first
        // entry comes from the first touch.
        buttons.get(2).setId(7);
        touch(buttons.get(2));

        assertFalse(buttons.get(0).isChecked());
        assertTrue(buttons.get(2).isChecked());
        assertEquals(7, (int) checked.get(1));
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // The arguments are the down time, event time, action, x, y and meta state; the event is
        // sent straight to the view without going through a parent.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void listItemsShowTheListsSingleChoice() {
        String[] names = {"Camera 1", "Camera 2"};
        ListView list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return names.length; }
            @Override public Object getItem(int position) { return names[position]; }
            @Override public long getItemId(int position) { return position; }
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is made on every call and convertView is not reused.
                SingleChoiceRadioListItem item = new SingleChoiceRadioListItem(parent.getContext());
                ((TextView) item.findViewById(R.id.choice_item_name_tv)).setText(names[position]);
                return item;
            }
        });
        activity.setContentView(list);
        // Position 1 is checked before the list is laid out; idling then lays the list out and
        // creates its rows.
        list.setItemChecked(1, true);
        shadowOf(Looper.getMainLooper()).idle();

        SingleChoiceRadioListItem second = (SingleChoiceRadioListItem) list.getChildAt(1);
        assertEquals("Camera 2", second.getTitle());
        // The second row must show the list's checked position on its radio button, and the first
        // row must stay unchecked.
        assertTrue(((RadioButton) second.findViewById(R.id.choice_item_radio_btn)).isChecked());
        assertFalse(((SingleChoiceRadioListItem) list.getChildAt(0)).isChecked());
    }

    @Test
    public void toastShowsTheTextInItsOwnLayout() {
        CustomToast.showToast(activity, "Recording started");

        // ShadowToast keeps the last toast shown; its text sits in the custom view under
        // R.id.message.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("Recording started", text.getText().toString());
    }
}
