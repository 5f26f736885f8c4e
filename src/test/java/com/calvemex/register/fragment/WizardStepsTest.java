/*
 * Drives the registration wizard's steps inside Robolectric activities and checks, through a
 * recording Steps.Host handed to each step, which calls the step makes on the wizard and in what
 * order. Each test builds a step with the host and its page number, attaches it with Steps.host,
 * then acts on its views through click and Steps.row. Every test except the gender one ends by
 * comparing wizard.heard against a list that closes with "next" and that page number. The
 * intention and photo tests start the test backend first and wait for its data before acting, and
 * the photo tests grant media read permissions so the picker can open.
 */
package com.calvemex.register.fragment;

import static com.calvemex.register.fragment.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import testsupport.Harness;

/**
 * The registration wizard's steps (nickname, gender), each started with the wizard's
 * collector and its page number, as the wizard starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardStepsTest {

    @Test
    public void nicknameIsCapitalisedCheckedAndHandedOn() {
        // wizard.heard keeps each call as one text line, and the final assertion compares the
        // whole list, so the order of calls matters as well as their content.
        Steps.Host wizard = new Steps.Host();
        RegisterNicknameFragment step = new RegisterNicknameFragment(wizard, 1);
        FragmentActivity activity = Steps.host(step);
        // The tip view holds the validation message that the step rewrites as the name changes.
        TextView tip = step.binding.tvNameTip;

        // An empty name and a spaces-only name both disable Next but give different messages, so
        // blank input is told apart from whitespace.
        step.binding.etName.setText("");
        assertFalse(step.binding.tvNext.isEnabled());
        assertEquals(activity.getString(R.string.txt_empty_name), tip.getText().toString());
        step.binding.etName.setText("   ");
        assertFalse(step.binding.tvNext.isEnabled());
        assertEquals(activity.getString(R.string.space_only), tip.getText().toString());
        // The 35-character input reads back as 30 characters, so the field caps its length at 30.
        step.binding.etName.setText("abcdefghij klmnopqrst uvwxyzabcdefg");
        assertEquals(30, step.binding.etName.getText().length());

        // The first letter of each word is capitalised while the surrounding spaces stay in the
        // field.
        step.binding.etName.setText("  anna maria ");
        assertEquals("  Anna Maria ", step.binding.etName.getText().toString());
        click(step.binding.tvNext);
        // The value handed on is trimmed, "Anna Maria", and it is sent before next, which carries
        // page 1 from the constructor.
        assertEquals(Arrays.asList("nickname Anna Maria", "next 1"), wizard.heard);
    }

    @Test
    public void genderAndPartnerGenderAreChosenBeforeNext() {
        Steps.Host wizard = new Steps.Host();
        FragmentActivity activity = Steps.host(new GenderSelectFragment(wizard, 2));
        TextView next = activity.findViewById(R.id.tv_next);
        // Next starts disabled and stays so until both the user's and the partner's gender are
        // picked.
        assertFalse(next.isEnabled());

        click(activity.findViewById(R.id.iv_sex_2));
        assertFalse(next.isEnabled());
        // The expected list below records iv_sex_2 as the user's gender "male" and iv_sex_4 as the
        // partner's "female".
        click(activity.findViewById(R.id.iv_sex_4));
        // iv_select sets the hidden-on-profile choice, reported to the wizard as "gender hidden
        // true" before next.
        click(activity.findViewById(R.id.iv_select));
        assertEquals("Hidden on my profile", ((TextView) activity.findViewById(R.id.tv_select)).getText().toString());
        click(next);
        assertEquals(Arrays.asList("gender male", "partner female", "gender hidden true", "next 2"), wizard.heard);
        // Next stays enabled after it has been pressed.
        assertTrue(next.isEnabled());
    }

    @Test
    public void upToThreeIntentionsAreHandedOnWithTheirNames() {
        // The intention list comes from the test backend, so the await below waits until all five
        // rows are in the adapter.
        Harness.backend();
        Steps.Host wizard = new Steps.Host();
        IntentionFragment step = new IntentionFragment(wizard, 4, null, false);
        FragmentActivity activity = Steps.host(step);
        RecyclerView list = activity.findViewById(R.id.recycler);
        Harness.await(() -> list.getAdapter().getItemCount() == 5);
        TextView next = activity.findViewById(R.id.next_button);
        assertFalse(next.isEnabled());

        // Four rows are tapped. The first three are kept, and the fourth tap raises the limit
        // dialog instead of adding a selection.
        for (int i = 0; i < 4; i++) {
            click(Steps.row(list, i).findViewById(R.id.ll_contain));
        }
        assertEquals("Supports selecting up to 3 items.", Steps.lastDialogMessage());
        // Turning on hiding is reported as its own line, ahead of the intention line.
        click(activity.findViewById(R.id.visibility_layout));
        click(next);
        // The chosen ids go as a list and their names as a JSON array text, both in the order the
        // rows were picked.
        assertEquals(Arrays.asList("intention hidden true",
                "intention [1, 2, 4] [\"Long-term relationship\",\"Something casual\",\"New friends\"]",
                "next 4"), wizard.heard);
    }

    @Test
    public void albumPhotosAreUploadedAndTheirOrderFollowsDrags() throws Exception {
        Harness.backend();
        // Granting both media permissions up front lets the picker start without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Steps.Host wizard = new Steps.Host();
        RegisterPhotosFragment step = new RegisterPhotosFragment(wizard, 5, 2);
        FragmentActivity activity = Steps.host(step);
        TextView next = activity.findViewById(R.id.tv_selectage_next);
        RecyclerView grid = activity.findViewById(R.id.rv_register_photos);
        next.performClick();
        // With no photo picked, Next only shows the please-select toast, and the wizard hears
        // nothing.
        assertEquals(activity.getString(R.string.Pics_please_select), ShadowToast.getTextOfLatestToast());

        // an empty slot offers Albums / Camera / Cancel; Albums opens the picker
        click(Steps.row(grid, 0));
        // photoPopup is the source sheet. Its first row, Albums, starts the picker activity.
        assertTrue(step.photoPopup.isShowing());
        click(Steps.row(step.photoPopup.getContentView().findViewById(R.id.rv_photo_source), 0));
        assertEquals(PictureSelectorSupporterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After these two calls, signedIds holds one id per photo in pick order, as read below.
        Steps.pickAndUpload(step, "first.jpg");
        Steps.pickAndUpload(step, "second.jpg");
        // the slots show the photos picked
        testsupport.App.awaitTime(() -> ((android.widget.ImageView) Steps.row(grid, 1).findViewById(R.id.iv_photo)).getDrawable() != null);
        String first = step.signedIds.get(0);
        String second = step.signedIds.get(1);
        assertTrue(next.isEnabled());

        // dragging the second photo onto the first puts it first
        Steps.row(grid, 0);
        // DragCallback is an inner class, so it is built on the step. onMove accepts moving
        // position 1 onto 0, and onMoved applies the move.
        RegisterPhotosFragment.DragCallback drag = step.new DragCallback();
        RecyclerView.ViewHolder from = grid.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder to = grid.findViewHolderForAdapterPosition(0);
        assertTrue(drag.onMove(grid, from, to));
        drag.onMoved(grid, from, 1, to, 0, 0, 0);
        Thread.sleep(1100);
        click(next);
        // covers lists the ids in display order, so after the drag the second photo's id comes
        // first.
        assertEquals(Arrays.asList("covers [" + second + ", " + first + "]", "next 5"), wizard.heard);

        // deleting the photo shown first leaves the other, and the slot it frees opens the sources
        click(Steps.row(grid, 0).findViewById(R.id.iv_photoselect_close));
        // After the delete, slot 1 is empty. Tapping it reopens the source sheet, which the test
        // closes without picking.
        click(Steps.row(grid, 1));
        assertTrue(step.photoPopup.isShowing());
        step.photoPopup.dismiss();
        // Clearing heard makes the next check see only this second press.
        wizard.heard.clear();
        Thread.sleep(1100);
        click(next);
        // Only the remaining photo's id is handed on.
        assertEquals(Arrays.asList("covers [" + first + "]", "next 5"), wizard.heard);
    }

    /** An earlier photo whose upload failed holds no id: deleting the next photo drops that photo's own id. */
    @Test
    public void deletingAPhotoAfterAFailedUploadDropsItsOwnId() throws Exception {
        Harness.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Steps.Host wizard = new Steps.Host();
        RegisterPhotosFragment step = new RegisterPhotosFragment(wizard, 5, 2);
        FragmentActivity activity = Steps.host(step);
        RecyclerView grid = activity.findViewById(R.id.rv_register_photos);
        click(Steps.row(grid, 0));
        click(Steps.row(step.photoPopup.getContentView().findViewById(R.id.rv_photo_source), 0));
        // the first photo picked can no longer be read, so its upload fails
        com.luck.picture.lib.entity.LocalMedia unreadable = new com.luck.picture.lib.entity.LocalMedia();
        unreadable.setPath("content://media/external/images/media/1");
        unreadable.setCut(true);
        // The cut path names a file the test never creates in the cache directory.
        unreadable.setCutPath(new File(activity.getCacheDir(), "gone.jpg").getPath());
        // The result goes straight to the listener held in the selector config, as the picker
        // would deliver it on return.
        com.luck.picture.lib.config.SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
                .onResult(new java.util.ArrayList<>(java.util.Collections.singletonList(unreadable)));
        Steps.pickAndUpload(step, "deleted.jpg");
        Steps.pickAndUpload(step, "kept.jpg");
        // The failed upload added no id, so signedIds is [deleted, kept] while the grid holds the
        // failed photo, deleted.jpg and kept.jpg in slots 0 to 2.
        String kept = step.signedIds.get(1);

        // Deleting slot 1 removes deleted.jpg. Index 1 of signedIds is kept's id, so the check
        // proves the step drops the photo's own id rather than the id at the slot's index.
        click(Steps.row(grid, 1).findViewById(R.id.iv_photoselect_close));
        click(activity.findViewById(R.id.tv_selectage_next));
        assertEquals(Arrays.asList("covers [" + kept + "]", "next 5"), wizard.heard);
        // the freed slot's prompt is the one for its place, and a photo picked next fills that slot alone
        assertEquals(activity.getString(R.string.What_your_favrate),
                ((TextView) Steps.row(grid, 2).findViewById(R.id.tv_photo_name)).getText().toString());
        Steps.pickAndUpload(step, "third.jpg");
        // Slot 3 still has no URL, so third.jpg filled only the freed slot.
        assertEquals(null, step.photoAdapter.getItems().get(3).getUrl());
    }
}
