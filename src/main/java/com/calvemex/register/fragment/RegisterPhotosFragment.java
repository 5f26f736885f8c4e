/*
 * Runs a six-slot, three-column photo grid for a registration or profile-edit step. The user fills
 * empty slots from the gallery or the camera, and each picked image is cropped and then uploaded
 * in two calls: a POST that returns a signed id, a storage URL and headers, then a PUT of the
 * file. The next button hands the collected signed ids to the host. Drag, upload and delete
 * handlers must keep items, the adapter's list, imageUrls, signedIds and slotPositions in step. A
 * drag swaps entries in the parallel lists and marks the grid reordered; a delete rebuilds items
 * in shown order and resets slotPositions to identity.
 */
package com.calvemex.register.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.norrero.moon.me.SparklyDecorBannerFragment;
import com.norrero.moon.register.PhotoSourcePopup;
import com.norrero.moon.register.SparklyHelperNoneBean;
import com.norrero.moon.register.adapter.SparklyDownload;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.base.SparklyMediumFragment;
import com.galrafen.you.libs.bean.SparklyPicture;
import com.galrafen.you.libs.bean.SparklyPrivilegeLimitedBean;
import com.galrafen.you.libs.bean.SparklySealBean;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.ApiObserver;
import com.galrafen.you.libs.widget.SparklyActiviy;
import com.yalantis.ucrop.UCrop;

import com.jakewharton.rxbinding4.view.RxView;

import callback.ClickCallback;
import callback.GenderSelectListener;
import callback.JsonSubmitCallback;

import com.luck.lib.camerax.SimpleCameraX;
import com.luck.lib.camerax.CameraImageEngine;

import config.CropOptionsFactory;

import org.greenrobot.eventbus.EventBus;
import core.UserSession;

import com.yalantis.ucrop.UCropImageEngine;

import com.luck.picture.lib.engine.CropEngine;

import com.luck.picture.lib.utils.DateUtils;

import io.reactivex.rxjava3.functions.Consumer;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.luck.picture.lib.interfaces.OnCameraInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import loader.ImageEngineFactory;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.PictureMimeType;

import okhttp3.ResponseBody;

import com.tbruyelle.rxpermissions3.RxPermissions;

import com.luck.picture.lib.basic.PictureSelector;

import io.reactivex.rxjava3.core.Observer;

import kotlin.Unit;

import app.util.EventLogger;
import util.FileUtils;
import app.util.ToastUtils;

public class RegisterPhotosFragment extends SparklyMediumFragment {
    RecyclerView recyclerView;
    SparklyDownload photoAdapter;
    /**
     * Crop engine shared by the album and camera pickers, so every picked image is cropped before
     * it reaches the grid.
     */
    CropLauncher pickerListener;
    /**
     * The six slot beans, in the order initView built them or, after a delete, in shown order;
     * upload callbacks address slots by their index here.
     */
    List<SparklyHelperNoneBean> items = new ArrayList<>();
    TextView nextButton;
    /**
     * Number of filled slots; after a delete these are places 0 to selectedCount-1, and the next
     * pick fills index selectedCount. openAlbum refuses once it reaches 6.
     */
    int selectedCount = 0;
    /**
     * Set by a drag and cleared when a delete rebuilds the grid in display order. While set,
     * click positions are translated through indexOfPosition.
     */
    boolean reordered;
    /**
     * Path of each chosen photo, one per filled slot, in shown order; drags swap entries and
     * deletes remove them.
     */
    List<String> imageUrls = new ArrayList<>();
    /**
     * Server ids of finished uploads only, kept in shown order; photos still uploading or failed
     * have no entry, so a slot's index here comes from uploadedBefore.
     */
    ArrayList<String> signedIds = new ArrayList<>();
    ItemTouchHelper itemTouchHelper;
    PhotoSourcePopup photoPopup;
    /**
     * Rows of the source popup: 0 album, 1 camera, 2 cancel. The popup click handler passes the
     * row number straight to checkPermission, so this order matters.
     */
    List<String> popupLabels = new ArrayList<>();
    /**
     * Entry j holds the items index of the photo shown at place j; it is 0..5 in order until a
     * drag, and indexOfPosition inverts it.
     */
    ArrayList<Integer> slotPositions = new ArrayList<>();
    TextView coverText;
    /**
     * Set by checkPermission just before requestPermission reads it.
     */
    String[] permissions;
    TextView titleText;
    ImageView tipView;
    /**
     * Null when the no-arg constructor is used; every use checks for that.
     */
    private ClickCallback host;
    /**
     * Passed back to the host in onClick and submitJson to say which step finished.
     */
    private int step;

    // 0 new 1 modify
    int mode ;

    /**
     * mode 1 makes initView prefill the grid from the session's pictures; any other value starts
     * empty.
     */
    public RegisterPhotosFragment(ClickCallback host ,int step ,int mode) {
        this.host = host;
        this.step = step;
        this.mode = mode ;
    }

    /**
     * Leaves host null and mode 0: the grid starts empty and the next button notifies nobody.
     */
    public RegisterPhotosFragment() {
    }

    @Override
    protected int getContentView() {
        return com.sparkly.passionwaves.R.layout.o_count_configs;
    }

    /**
     * Long-press drag for filled, settled slots; swiping is disabled because the swipe flags are
     * 0.
     */
    public class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        //拖拽的标志位
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // An empty slot (no url) or one in upload state 1 returns no flags and cannot be
            // picked up; upload callbacks write their result back by the position they started
            // with.
            if ((items.get(viewHolder.getAdapterPosition()).getUrl() == null) || (items.get(viewHolder.getAdapterPosition()).getUploading() == 1)) {
                return 0;
            } else {
                // A grid allows moves in all four directions; any other layout only allows up and
                // down.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {//GridView模式，这时候拖拽方向应该为上下左右
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                            | ItemTouchHelper.RIGHT, 0);
                } else {//ListView模式，这时候拖拽方向应该为上下
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
            // The item must be dragged across half its size before a move is considered.
            return 0.5f;
        }

        @Override
        public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected,
                                       List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
            // The dragged view's edges at its current position: with width 100 and curX 40, right
            // is 140.
            int right = curX + selected.itemView.getWidth();
            int bottom = curY + selected.itemView.getHeight();
            int diff;
            // The drag direction comes from the offset to the view's laid-out position; a zero
            // offset on an axis tests nothing on that axis.
            int dx = curX - selected.itemView.getLeft();
            int dy = curY - selected.itemView.getTop();
            int distance = -1, closestIdx = -1;
            // Per direction, a candidate counts only if it lies on that side and the dragged edge
            // has not passed its matching edge; the candidate with the largest gap wins. Example:
            // moving right with right at 140, targets with right edges 200 and 300 give gaps 60
            // and 160, so the second is chosen.
            for (int i = 0, n = dropTargets.size(); i < n; i++) {
                RecyclerView.ViewHolder target = dropTargets.get(i);
                if (dx > 0) {//Right
                    diff = right - target.itemView.getRight();
                    if (diff < 0 && target.itemView.getRight() > selected.itemView.getRight()) {//右侧的adapter(selected)移到target的右侧
                        diff = Math.abs(diff);
                        if (diff > distance) {
                            distance = diff;
                            closestIdx = i;
                        }
                    }
                }
                if (dx < 0) {//Left
                    diff = curX - target.itemView.getLeft();
                    if (diff > 0 && target.itemView.getLeft() < selected.itemView.getLeft()) {//左侧的adapter(selected)移到target的左侧
                        diff = Math.abs(diff);
                        if (diff > distance) {
                            distance = diff;
                            closestIdx = i;
                        }
                    }
                }
                if (dy < 0) {//top
                    diff = target.itemView.getTop() - curY;
                    if (diff > 0 && target.itemView.getTop() < selected.itemView.getTop()) {//上侧的adapter(selected)移到target的上侧
                        diff = Math.abs(diff);
                        if (diff > distance) {
                            distance = diff;
                            closestIdx = i;
                        }
                    }
                }
                if (dy > 0) {//Bottom
                    diff = target.itemView.getBottom() - bottom;
                    if (diff < 0 && target.itemView.getBottom() > selected.itemView.getBottom()) {//下侧的adapter(selected)移到target的下侧
                        diff = Math.abs(diff);
                        if (diff > distance) {
                            distance = diff;
                            closestIdx = i;
                        }
                    }
                }
            }
            // null means no candidate qualified, so nothing moves.
            if (closestIdx == -1) return null;
            return dropTargets.get(closestIdx);
        }

        //当长按选中item的时候（拖拽开始的时候）调用
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // A non-idle state means pickup: the item is enlarged by 10% with a transparent
            // background.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                ViewCompat.animate(viewHolder.itemView).setDuration(200L).scaleX(1.1f).scaleY(1.1f).start();
            }
            // The cover label is hidden on every selection change and shown again in clearView
            // once the finger lifts.
            coverText.setVisibility(View.GONE);
            super.onSelectedChanged(viewHolder, actionState);
        }

        //手指松开的时候还原
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // getContext is null once the fragment is detached, so the background is only restored
            // while attached.
            if (getContext() != null) viewHolder.itemView.setBackgroundColor(getContext().getColor(R.color.refuseEmptyLifecycle));
            ViewCompat.animate(viewHolder.itemView).setDuration(200L).scaleX(1.0f).scaleY(1.0f).start();
            coverText.setVisibility(View.VISIBLE);

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewholder, RecyclerView.ViewHolder viewholder1) {
            int fromPos = viewholder.getAdapterPosition();
            int toPos = viewholder1.getAdapterPosition();
            // A drop onto an empty slot, or past the list, is refused, so photos stay ahead of the
            // empty slots.
            if (items.size() <= toPos || items.get(toPos).getUrl() == null) {
                return false;
            }
            // Adjacent swaps shift the moved entry one place at a time, as notifyItemMoved
            // expects. From 0 to 2, [a,b,c] becomes [b,a,c] and then [b,c,a].
            if (fromPos < toPos) {
                for (int i = fromPos; i < toPos; i++) {
                    swap(imageUrls, i, i + 1);
                    // signedIds may be shorter than imageUrls because only uploaded photos have
                    // ids; the swap runs only when index i+1 exists there.
                    if(signedIds.size()>0 && signedIds.size() >= i + 2){
                        try {
                            swap(signedIds, i, i + 1);
                        }catch (IndexOutOfBoundsException e){
                            e.printStackTrace();
                        }

                    }
                    // slotPositions gets the same swaps, so indexOfPosition still maps each items
                    // index to its shown place.
                    swap(slotPositions,i,i+1);
                }
            } else {
                // The moving item must itself be a photo when moving backward.
                if(items.size() <= fromPos || items.get(fromPos).getUrl() == null){
                    return false;
                }
                for (int i = fromPos; i > toPos; i--) {
                    swap(imageUrls, i, i - 1);
                    // Here the higher index is i, so i must exist in signedIds: the size must be
                    // at least i+1.
                    if(signedIds.size()>0 && signedIds.size() >= i + 1){
                        swap(signedIds, i, i - 1);
                    }
                    swap(slotPositions,i,i-1);
                }
            }
            // Only the views move; the adapter's list keeps its order and slotPositions records
            // where each item now shows.
            photoAdapter.notifyItemMoved(fromPos, toPos);
            return true;
        }

        private void swap(List list, int m, int n) {
            Collections.swap(list, m, n);
        }

        @Override
        public void onMoved(RecyclerView recyclerView,
                         RecyclerView.ViewHolder viewHolder,
                         int actionState,
                         RecyclerView.ViewHolder target,
                         int x, int y, int z) {
            super.onMoved(recyclerView, viewHolder, actionState, target, x, y, z);
            // Set after every completed move, so later clicks translate adapter positions through
            // slotPositions.
            reordered = true;
        }
    }

    /**
     * Crop engine for PictureSelector: opens uCrop on the picked image and writes the result as a
     * new jpg in the crop directory.
     */
    public class CropLauncher implements CropEngine {
        @Override
        public void onStartCrop(Fragment fragment, LocalMedia imageItem, ArrayList<LocalMedia> imageItems, int requestCode) {
            String path = imageItem.getPath();
            Uri inputFile;
            if (PictureMimeType.isContent(path) || PictureMimeType.isHasHttp(path)) {
                inputFile = Uri.parse(path);
            } else {
                inputFile = Uri.fromFile(new File(path));
            }
            // Output file name: a generated name prefixed with CROP_, plus .jpg.
            String outDir = DateUtils.getCreateFileName("CROP_") + ".jpg";
            Uri outFile = Uri.fromFile(new File(FileUtils.getCropDir(getActivity()), outDir));
            // Returns without cropping once detached; outFile above was built with getActivity
            // before this check.
            if(getContext() == null){
                return ;
            }
            UCrop.Options options = CropOptionsFactory.create(getContext());
            ArrayList<String> paths = new ArrayList<>();
            // Paths of all the images passed in go to uCrop along with the one being cropped.
            for (int i = 0; i < imageItems.size(); i++)
                paths.add(imageItems.get(i).getPath());
            UCrop uCrop = UCrop.of(inputFile, outFile, paths);
            uCrop.withOptions(options);
            UCropImageEngine imageEngine = new UCropImageEngine() {
                @Override
                public void loadImage(Context context, Uri uri, int maxWidth, int maxHeight, UCropImageEngine.OnCallbackListener<Bitmap> call) {

                }

                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Thumbnails load through Glide at 180 by 240 pixels.
                    Glide.with(context)
                            .load(url)
                            .override(180, 240)
                            .into(imageView);
                }
            };
            uCrop.setImageEngine(imageEngine);

            // The crop result comes back to the passed fragment under the given request code.
            uCrop.start(fragment.requireActivity(), fragment, requestCode);
        }
    }

    /**
     * Replaces the picker's built-in camera with a SimpleCameraX screen.
     */
    private class CameraOpener implements OnCameraInterceptListener {

        @Override
        public void openCamera(Fragment fragment, int maxSelect, int requestCode) {
            SimpleCameraX cameraBuilder = SimpleCameraX.of();
            cameraBuilder.isAutoRotation(true);
            // The picker's maxSelect value is passed as the camera mode.
            cameraBuilder.setCameraMode(maxSelect);
            cameraBuilder.setVideoFrameRate(25);
            // Bit rate 3*1024*1024 = 3,145,728 bits per second, with 25 fps above; both are video
            // settings.
            cameraBuilder.setVideoBitRate(3 * 1024 * 1024);
            cameraBuilder.isDisplayRecordChangeTime(true);
            cameraBuilder.isManualFocusCameraPreview(false);
            cameraBuilder.isZoomCameraPreview(false);
            cameraBuilder.setImageEngine(new CameraImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    Glide.with(context)
                            .load(url)
                            .into(imageView);
                }
            });
            // Started from the fragment's activity, with the result returned under requestCode.
            cameraBuilder.start(fragment.requireActivity(), fragment, requestCode);
        }
    }

    /**
     * Asks for the permissions field, which the caller must set first. With several permissions,
     * RxPermissions emits one value that is true only if all are granted; type 0 then opens the
     * album and any other type the camera. A denial shows the settings dialog.
     */
    private void requestPermission(int type) {
        new RxPermissions(this)
                .request(permissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Boolean success) {
                        if (success) {
                            if (type == 0) {
                                openAlbum();
                            } else {
                                openCamera2();
                            }
                        } else {
                            showPermissionDialog(type);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the ids as JSON of the form {"covers":["a","b"]}, in shown order, with this step
     * number; it only reaches hosts that implement JsonSubmitCallback.
     */
    private void sendCoversToHost() {
        Map<String, ArrayList> map = new HashMap<>();
        map.put("covers", signedIds);
        Gson gson = new Gson();
        if(host instanceof JsonSubmitCallback){
            ((JsonSubmitCallback)host).submitJson( gson.toJson(map) ,step  );
        }
    }

    /**
     * Type 1 shows the camera texts and any other type the photo texts. The left button only
     * closes the dialog; the right button opens this app's system settings page so the permission
     * can be granted there.
     */
    private void showPermissionDialog(int type) {
        SparklyActiviy.showCameraPermissionDialog(getActivity(),
                getString(type == 1 ? com.sparkly.passionwaves.R.string.camera_permission_title : com.sparkly.passionwaves.R.string.photo_permission_title),
                getString(type == 1 ? com.sparkly.passionwaves.R.string.camera_permission_tip : R.string.photo_permission_tip),
                false,
                new SparklyActiviy.SparklySpinnerEmoji() {
                    @Override
                    public void onLeftBack() {

                    }

                    @Override
                    public void onRightBack() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The details-settings screen identifies the app by a package: URI.
                        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Type 0 is the album. From Android 13 (TIRAMISU) it asks for the image and video media
     * permissions directly; older versions ask for the storage pair through requestPermission. Any
     * other type asks for the camera.
     */
    private void checkPermission(int type) {
        if (type == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                new RxPermissions(this)
                        .request(Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onNext(Boolean success) {
                                if (success) {
                                    if (type == 0) {
                                        openAlbum();
                                    } else {
                                        openCamera2();
                                    }
                                } else {
                                    showPermissionDialog(type);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermission(0);
            }
        } else {
            permissions = new String[]{
                    Manifest.permission.CAMERA};
            requestPermission(1);
        }
    }

    /**
     * The button is enabled only when at least one upload has finished; photos still uploading or
     * failed do not count.
     */
    private void updateNextButton() {
        if (signedIds.size() > 0) {
            nextButton.setBackgroundResource(R.drawable.pf_code);
            if(getContext() != null){
                nextButton.setTextColor(ContextCompat.getColor(getContext() , R.color.white ));
            }

            nextButton.setEnabled(true);
        } else {
            if(getContext() != null){
                nextButton.setTextColor(ContextCompat.getColor(getContext() , com.sparkly.passionwaves.R.color.lifecycleCancelPromotion  ));
            }
            nextButton.setBackgroundResource(R.drawable.r_chatroom);
            nextButton.setEnabled(false);
        }
    }

    /**
     * Dims the activity window while the source popup shows; alpha 1 restores it and clears the
     * dim flag, any other value sets that flag.
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams windowParams = activity.getWindow().getAttributes();
        windowParams.alpha = alpha;
        if (1.0f == alpha) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(windowParams);
    }

    /**
     * Finds the place j whose slotPositions entry equals position; the last match wins, and 0 is
     * returned if none matches. Example: [1,0,2,3,4,5] maps items index 0 to place 1.
     */
    private int indexOfPosition(int position) {
        int i = 0;
        for (int j = 0; j < slotPositions.size(); j++) {
            int slot_position = slotPositions.get(j);
            if (position == slot_position) {
                i = j;
            }
        }
        return i;
    }

    /**
     * How many photos shown before place have finished uploading (state 3): the index in
     * signedIds of the id of the photo shown at place.
     */
    private int uploadedBefore(int place) {
        // Example: with slotPositions in order and states [3,2,3,0,0,0], place 3 counts places 0
        // and 2, giving 2.
        int count = 0;
        for (int j = 0; j < place; j++) {
            if (photoAdapter.getItems().get(slotPositions.get(j)).getUploading() == 3) {
                count++;
            }
        }
        return count;
    }

    /**
     * Any slot in state 1 blocks delete and the next button until its upload ends.
     */
    private boolean hasUploadingPhoto(){
        for(int i =0 ;i<photoAdapter.getItems().size();i++ ){
            if(photoAdapter.getItems().get(i).getUploading() == 1){
                return true ;
            }
        }
        return false ;
    }

    // upload states: 1 uploading, 2 failed, 3 done
    private void uploadFile(File file, int position) throws  Exception {
        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getTeInstance() , "fb_launch_uploadfile");
        // Marked uploading before any network work, which also stops the slot from being dragged.
        photoAdapter.getItems().get(position).setUploading(1);
        photoAdapter.notifyItemChanged(position);

        Gson gson = new Gson();
        // createBlob describes the file for the server; null marks the slot failed (state 2)
        // without a request.
        SparklyPrivilegeLimitedBean fileMuch = FileUtils.createBlob(file);
        if(fileMuch == null){
            photoAdapter.getItems().get(position).setUploading(2);
            photoAdapter.notifyItemChanged(position);
            items.get(position).setUploading(2);
            return ;
        }
        String fileMuchString = gson.toJson(fileMuch);
        Map<String , Object> params = new HashMap<>();
        params.put("blob" , fileMuchString);
        // First step: the POST returns where and how to store the file.
        ApiClient.postBody("v1/direct_uploads", new ApiObserver() {
            @Override
            protected void onFailure(int errorCode, String errorMsg) {
                ToastUtils.showToast(errorMsg);
                photoAdapter.getItems().get(position).setUploading(2);
                photoAdapter.notifyItemChanged(position);
                items.get(position).setUploading(2);
                EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getTeInstance() , "fb_launch_httperror" , "err_code" , errorCode+"uploadFile");
            }



            @Override
            public void onNext(ResponseBody response) {
                try {
                    String resp = response.string();
                    SparklySealBean sealBean = gson.fromJson(resp ,SparklySealBean.class);
                    if(sealBean!=null && sealBean.getDirectUpload()!=null){
                        // The headers are read again from the raw JSON as direct_upload.headers,
                        // parsed into a Map and attached to the bean before the PUT uses them.
                        String headerStr = JSON.parseObject(resp).getJSONObject("direct_upload").getString("headers");
                        Map map = JSON.parseObject(headerStr, Map.class);
                        sealBean.getDirectUpload().setHeadersAllMap(map);
                        uploadToStorage(sealBean, file, position);
                    } else {
                        // A response without direct_upload, or any exception while reading it,
                        // leaves the slot failed so its error icon can retry.
                        markUploadFailed(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    markUploadFailed(position);
                }
            }

            @Override
            protected void onSuccess(Object resp, String msg) {
                ToastUtils.showToast(msg );
            }

        }, params );
    }

    /**
     * Sets state 2 in both the adapter's bean and items at the same index, then redraws the slot.
     */
    private void markUploadFailed(int position) {
        photoAdapter.getItems().get(position).setUploading(2);
        photoAdapter.notifyItemChanged(position);
        items.get(position).setUploading(2);
    }

    /**
     * On success the slot becomes state 3 and its signed id goes in after the ids of the uploaded
     * photos shown before it, so signedIds follows the shown order, not completion order.
     */
    private void uploadToStorage(SparklySealBean sealBean, File file, int position) {
        // Second step: PUTs the file to the returned URL with the returned headers.
        ApiClient.putBody(sealBean.getDirectUpload().getUrl(), new ApiObserver() {
            @Override
            protected void onFailure(int errorCode, String errorMsg) {
                ToastUtils.showToast(errorMsg);
                photoAdapter.getItems().get(position).setUploading(2);
                photoAdapter.notifyItemChanged(position);
                items.get(position).setUploading(2);
                EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getTeInstance() , "fb_launch_httperror" , "err_code" , errorCode+"upAWS", "err_msg" , errorMsg);
            }

            @Override
            protected void onSuccess(Object resp, String msg) {
                ToastUtils.showToast(msg );
            }

            @Override
            public void onNext(ResponseBody response) {
                // State 3 is set before uploadedBefore runs, but that count only covers earlier
                // places, so this photo does not count itself.
                items.get(position).setUploading(3);
                photoAdapter.getItems().get(position).setUploading(3);
                photoAdapter.notifyItemChanged(position);
                // Example: shown states [3,1,3] with place 1 finishing puts its id at index 1,
                // between the other two.
                signedIds.add(uploadedBefore(indexOfPosition(position)), sealBean.getSignedId());
                updateNextButton();
            }
        }, sealBean.getDirectUpload().getHeaderMap(), file);
    }

    /**
     * Builds the grid, the popup and the click handlers; initData calls this once.
     */
    private void initView() {
        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getTeInstance() , "register_upload_photo_show"  );
        recyclerView = findRecyclerView(com.sparkly.passionwaves.R.id.rv_register_photos);
        nextButton = findTextView(com.sparkly.passionwaves.R.id.tv_selectage_next);
        titleText = findTextView(com.sparkly.passionwaves.R.id.tv_top_title);
        coverText = findTextView(com.sparkly.passionwaves.R.id.tv_cover);
        tipView = findImageView(com.sparkly.passionwaves.R.id.iv_photo_select_tip);
        popupLabels.add(getString(com.sparkly.passionwaves.R.string.Albums));
        popupLabels.add(getString(com.sparkly.passionwaves.R.string.Camera));
        popupLabels.add(getString(com.sparkly.passionwaves.R.string.Cancel));
        // The popup dims the window when shown, and dismissing it restores full opacity.
        photoPopup = new PhotoSourcePopup(getContext(), popupLabels);
        photoPopup.setAnimationStyle(R.style.helpPhotobox);
        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(getActivity(), 1f);
            }
        });
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SparklyDecorBannerFragment().show(getActivity().getFragmentManager(), "");
            }
        });
        pickerListener = new CropLauncher();
        // Three columns and six beans give two rows, each slot showing its own prompt until
        // filled.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        photoAdapter = new SparklyDownload(getContext());
        SparklyHelperNoneBean item1 = new SparklyHelperNoneBean();
        item1.setName(getString(com.sparkly.passionwaves.R.string.Select_your_best));
        SparklyHelperNoneBean item2 = new SparklyHelperNoneBean();
        item2.setName(getString(com.sparkly.passionwaves.R.string.Show_your_hair));
        SparklyHelperNoneBean item3 = new SparklyHelperNoneBean();
        item3.setName(getString(com.sparkly.passionwaves.R.string.What_your_favrate));
        SparklyHelperNoneBean item4 = new SparklyHelperNoneBean();
        item4.setName(getString(com.sparkly.passionwaves.R.string.Do_you_have_beard));
        SparklyHelperNoneBean item5 = new SparklyHelperNoneBean();
        item5.setName(getString(com.sparkly.passionwaves.R.string.Your_interesting));
        SparklyHelperNoneBean item6 = new SparklyHelperNoneBean();
        item6.setName(getString(com.sparkly.passionwaves.R.string.How_your_vacation));
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
        items.add(item6);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.addAll(items);
        for (int i = 0; i < 6; i++) {
            // Places start equal to items indexes; drags permute this list.
            slotPositions.add(i);
        }
        itemTouchHelper = new ItemTouchHelper(new DragCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);
        photoAdapter.setOnItemViewClickListener(new SparklyCornersBlack.OnItemViewClick() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemViewClick(View view, int position) {
                // Delete: refused while any upload runs, because slots and ids are renumbered
                // below.
                if (view.getId() == com.sparkly.passionwaves.R.id.iv_photoselect_close) {
                    if(hasUploadingPhoto()){
                        ToastUtils.showToast( getString(com.sparkly.passionwaves.R.string.wait_uploading));
                        return ;
                    }
                    // After a drag, the adapter position is an items index and is turned into the
                    // shown place.
                    int index = reordered?indexOfPosition(position):position;
                    if (imageUrls.size() >= index + 1) {
                        imageUrls.remove(index);
                    }
                    // Only uploaded photos have an id, found at the count of uploaded photos shown
                    // before this one.
                    if (photoAdapter.getItems().get(position).getUploading() == 3) {
                        signedIds.remove(uploadedBefore(index));
                    }
                    if (reordered) {
                        // Puts items into shown order so the removal, renaming and url refill
                        // below all follow what the user sees.
                        List<SparklyHelperNoneBean> dragOrder = new ArrayList<>();
                        for (int j = 0; j < slotPositions.size(); j++) {
                            dragOrder.add(items.get(slotPositions.get(j)));
                        }
                        items.clear();
                        items.addAll(dragOrder);
                    }
                    // The same place as index above, since slotPositions is unchanged at this
                    // point.
                    items.remove(reordered?indexOfPosition(position):position);
                    SparklyHelperNoneBean selectModels = new SparklyHelperNoneBean();
                    // A fresh empty bean goes at the end, keeping six slots.
                    items.add(selectModels);
                    // With the six beans from initView there are six here, so the prompts are
                    // reassigned.
                    if (items.size() <= 5) {
                        return;
                    }
                    // Prompts follow the place, not the bean, since beans have moved.
                    items.get(0).setName(getString(com.sparkly.passionwaves.R.string.Select_your_best));
                    items.get(1).setName(getString(com.sparkly.passionwaves.R.string.Show_your_hair));
                    items.get(2).setName(getString(com.sparkly.passionwaves.R.string.What_your_favrate));
                    items.get(3).setName(getString(com.sparkly.passionwaves.R.string.Do_you_have_beard));
                    items.get(4).setName(getString(com.sparkly.passionwaves.R.string.Your_interesting));
                    items.get(5).setName(getString(com.sparkly.passionwaves.R.string.How_your_vacation));
                    // The adapter takes items' new order, so each slot shows the bean items holds
                    // for it (its prompt, and later its upload state).
                    photoAdapter.getItems().clear();
                    photoAdapter.getItems().addAll(items);
                    selectedCount = selectedCount - 1;
                    // States are read before the loop rewrites them on these beans.
                    List<Integer> states = new ArrayList<>();
                    for (SparklyHelperNoneBean bean : items) {
                        states.add(bean.getUploading());
                    }
                    for (int i = 0; i < photoAdapter.getItemCount(); i++) {
                        photoAdapter.getItems().get(i).setSelect(i < selectedCount);
                        photoAdapter.getItems().get(i).setUrl(i < selectedCount ? imageUrls.get(i) : null);
                        // Filled places take urls from imageUrls in order; a failed photo stays 2
                        // and any other filled slot shows 3. Example: selectedCount 2 with states
                        // [2,3,0,...] gives [2,3,0,0,0,0].
                        photoAdapter.getItems().get(i).setUploading(i < selectedCount ? states.get(i) == 2 ? 2 : 3 : 0);
                    }
                    photoAdapter.notifyDataSetChanged();
                    // The grid now matches items order, so place equals index again and no
                    // translation is needed.
                    for (int j = 0; j < slotPositions.size(); j++) {
                        slotPositions.set(j, j);
                    }
                    reordered = false;
                    updateNextButton();
                }else if(view.getId()==com.sparkly.passionwaves.R.id.iv_upload_err){
                    try {
                        uploadFile(new File(photoAdapter.getItems().get(position).getUrl()) , position);
                    }catch (Exception exception){
                        exception.printStackTrace();
                    }

                }else {
                    // Places below selectedCount hold photos and ignore taps. With selectedCount
                    // 2, tapping place 2 opens the source popup and places 0 or 1 do nothing.
                    int i = reordered?indexOfPosition(position):position ;
                    if (i > (selectedCount - 1)) {
                        setWindowAlpha(getActivity(), 0.5f);
                        photoPopup.showAtLocation(nextButton, Gravity.BOTTOM, 0, 0);
                        photoPopup.getAdapter().setOnItemViewClickListener(new SparklyCornersBlack.OnItemViewClick() {
                            @Override
                            public void onItemViewClick(View view, int i) {
                                // Row 2 is cancel and only dismisses; rows 0 and 1 match
                                // checkPermission's types.
                                if (i != 2) {
                                    checkPermission(i);
                                }
                                photoPopup.dismiss();
                            }
                        });
                    }

                }

            }
        });

        // Only the first tap in each second is handled.
        RxView.clicks(nextButton).throttleFirst(1L , TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit signal) throws Throwable {
                if(hasUploadingPhoto()){
                    ToastUtils.showToast( getString(com.sparkly.passionwaves.R.string.Pics_are_being_uploaded));
                    return ;
                }
                // The host gets the ids through onConversChanged and then submitJson where it
                // implements them; onClick(step) comes last.
                if (signedIds.size() > 0) {
                    if(host instanceof GenderSelectListener){
                        ((GenderSelectListener)host).onConversChanged(signedIds);

                    }

                    if(host instanceof JsonSubmitCallback){
                        sendCoversToHost();
                    }

                    if (host != null) {
                        host.onClick(step);
                    }
                    EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getTeInstance() , "register_upload_photo_success" , "is_upload_photo" , "true" , "upload_photo_cnt" , signedIds.size()+"");
                    EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getTeInstance() , "fb_register_upload_photo_success" , "is_upload_photo" , "true" , "upload_photo_cnt" , signedIds.size()+"");
                } else {
                    ToastUtils.showToast( getString(com.sparkly.passionwaves.R.string.Pics_please_select));
                }
            }
        });

        // fill in the pictures already uploaded
        if(mode==1 && UserSession.getInstance()!=null && UserSession.getInstance().getPictures()!=null){
            List<SparklyPicture>  pictures = UserSession.getInstance().getPictures();
            if(pictures.size()>0){
                int  dataSize = pictures.size() ;
                int i = 0 ;
                // Picture i fills slot i with its url, state 3, selection and violation flag, and
                // its id goes to signedIds at i, so all lists line up with places 0..n-1.
                while(i<dataSize ){
                    this.items.get(i).setUrl(pictures.get(i).getUrl());
                    this.items.get(i).setUploading(3);
                    this.items.get(i).setSelect(true);
                    this.imageUrls.add(i ,pictures.get(i).getUrl());
                    this.signedIds.add(i , pictures.get(i).getSigned_id());
                    this.items.get(i).setViolation(pictures.get(i).isAudit_reject());
                    i++ ;
                }
                // Picks then continue after the prefilled photos.
                selectedCount = pictures.size();
                this.photoAdapter.notifyDataSetChanged();
            }
            updateNextButton();
        }

        // Only hosts that take JSON submissions get this tip text.
        if ((this.host != null) && (this.host instanceof JsonSubmitCallback)) {
            findTextView(com.sparkly.passionwaves.R.id.tv_tip).setText("Uploading more than 3 photos grants the full points.");
        }
    }

    /**
     * Camera capture through CameraOpener, cropped with the same engine; no callback is attached
     * here, and the result returns to the activity under request code 909.
     */
    private void openCamera2() {
        PictureSelector.create(getActivity())
                .openCamera(SelectMimeType.ofImage())
                .setCameraInterceptListener(new CameraOpener())
                .setCropEngine(pickerListener)
                .isOriginalControl(false)
                .forResultActivity(909);
    }

    private void openAlbum() {
        // Does nothing once all six slots are filled. Only one image is picked; it is cropped and
        // then passed to handlePickedImages, and exceptions are only printed.
        if (selectedCount < 6)
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setSelectionMode(2)
                    .setCropEngine(pickerListener)
                    .isPreviewImage(false)
                    .isOriginalControl(false)
                    .setMaxSelectNum(1)
                    .setImageEngine(ImageEngineFactory.create())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> imageItems) {
                            try {
                                handlePickedImages(imageItems);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
    }

    public void handlePickedImages(ArrayList<LocalMedia> imageItems) throws  Exception{
            // The picked image fills index selectedCount, the first empty slot in items order, in
            // both the adapter's bean and items.
            photoAdapter.getItems().get(selectedCount).setUrl(imageItems.get(0).getAvailablePath());
            photoAdapter.getItems().get(selectedCount).setSelect(true);

            items.get(selectedCount).setSelect(true);
            items.get(selectedCount).setUrl(imageItems.get(0).getAvailablePath());

            photoAdapter.notifyItemChanged(selectedCount);
            // Example: with two photos the new path goes to imageUrls index 2, the count becomes
            // 3, and slot 2 starts uploading.
            imageUrls.add(selectedCount, imageItems.get(0).getAvailablePath());
            selectedCount = selectedCount + 1;
            uploadFile(new File(imageItems.get(0).getAvailablePath()) , selectedCount - 1);

    }

    @Override
    protected void initData() {
        // The view setup runs from the base class's data hook.
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the default EventBus when the view is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
