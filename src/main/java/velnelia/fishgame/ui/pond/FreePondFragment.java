/*
 * Shows a grid of ponds of one type, read from the pond database, next to a custom pond with id
 * 19999 whose photo the user picks. Tapping a grid pond starts a game for it through
 * WaitingActivity; the custom pond starts only once a photo has been copied into the internal
 * custom pond image file and its path stored as the pond's location. An empty location means no
 * photo is chosen. The current pond kept by ConfigManager decides which tile shows a selected
 * flag, and refreshPondGrid redraws both the grid and the custom tile after any change.
 * onCreateView must run before onActivityCreated, which builds the adapter that refreshPondGrid
 * needs.
 */
package velnelia.fishgame.ui.pond;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.data.InternalData;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.ui.WaitingActivity;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.utils.GameDataUtils;
import velnelia.fishgame.utils.ImageLoaderUtils;
import velnelia.fishgame.utils.PermissionUtils;
import velnelia.fishgame.utils.StreamUtils;
import velnelia.fishgame.utils.ToastUtils;

public class FreePondFragment extends DialogFragment {
    /**
     * Matched in onActivityResult to recognise the image picker's reply; every other request code
     * goes to the default branch.
     */
    public static final int REQUEST_SELFBK = 0x02;

    /**
     * Without arguments the type stays 1; with arguments lacking pond_type, Bundle.getInt gives 0,
     * which matches no hint in onActivityCreated.
     */
    int pondType = 1;

    GridView gridView;
    ViewFinder viewFinder;
    PondAdapter pondAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null)
            pondType = bundle.getInt("pond_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_pond_grid, null);
        viewFinder = new ViewFinder(layout);

        return layout;
    }

    private void clearCustomPond() {
        // 19999: id of the custom photo pond
        FishPond customPond = FishPondDB.queryById(getActivity(), 19999);
        if (customPond != null) {
            customPond.setLocation("");
            FishPondDB.update(getContext(), customPond);
            String.format("clearCustomBackground: %s", customPond.toString());
        }

        // The current pond falls back to the pond with id 10001, so the selected flag moves off
        // the custom tile.
        ConfigManager.getInstance(getContext()).setCurFishPond(FishPondDB.queryById(getContext(),
                10001));
        refreshPondGrid();
    }

    private void startGameWithCustomPond() {
        // Expects the custom pond row to exist, since its location is read without a null check.
        FishPond customPond = FishPondDB.queryById(getActivity(), 19999);
        if (TextUtils.isEmpty(customPond.getLocation())) {
            ToastUtils.show(getActivity(), R.string.hint_select_photo);
            return;
        }

        // A stored location alone is not enough: the game starts only if the copied image file
        // also still exists.
        File customFile = InternalData.getCustomPondImageFile(getContext());
        if (!customFile.exists()) {
            ToastUtils.show(getActivity(), R.string.hint_photo_not_found);
            return;
        }

        WaitingActivity.startGame(this, customPond);
        refreshPondGrid();
    }

    private void refreshCustomPondView() {
        FishPond curPond = ConfigManager.getInstance(getActivity()).getCurFishPond();
        String.format("current pond: %s", curPond.toString());
        ImageView customView = viewFinder.find(R.id.iv_custom);
        // The custom tile's flag is set before the early return below, so it is right even when no
        // photo is chosen.
        if (curPond.getId() == 19999) {
            viewFinder.setVisibility(R.id.iv_custom_selected_flag, View.VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.iv_custom_selected_flag, View.GONE);
        }

        FishPond customPond = FishPondDB.queryById(getContext(), 19999);
        if (customPond == null || TextUtils.isEmpty(customPond.getLocation())) {
            customView.setImageResource(R.drawable.pond_custom_default);
            // Invisible rather than gone, which keeps the button's space in the layout.
            viewFinder.setVisibility(R.id.btn_clear_custom, View.INVISIBLE);
            return;
        }

        File customFile = InternalData.getCustomPondImageFile(getContext());
        if (customFile.exists()) {
            ImageLoaderUtils.displayImage(customPond.getLocation(), customView);
        } else {
            // With a stored location but no file, the default image is shown while the clear
            // button stays visible, so the user can still reset the pond.
            customView.setImageResource(R.drawable.pond_custom_default);
        }

        viewFinder.setVisibility(R.id.btn_clear_custom, View.VISIBLE);
    }

    private void pickImageFromGallery() {
        // On Android 13 and later the system photo picker is used; older versions fall back to the
        // document picker, and if no app handles the intent nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Use the Photo Picker
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            try {
                startActivityForResult(intent, REQUEST_SELFBK);
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            // Fallback Storage Access Framework
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("image/*");
            try {
                startActivityForResult(intent, REQUEST_SELFBK);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    private void refreshPondGrid() {
        pondAdapter.notifyDataSetChanged();
        refreshCustomPondView();
    }

    /**
     * Android 13 and later need READ_MEDIA_IMAGES, earlier versions READ_EXTERNAL_STORAGE.
     */
    private void requestImagePermissionAndPick() {
        String readPerm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        String[] perms = new String[]{readPerm};
        if (!PermissionUtils.hasPermissions(getContext(), perms)) {
            // When the permission is missing it is only requested, with code 101, and the picker
            // is not opened on this call.
            ActivityCompat.requestPermissions(getActivity(), perms, 101);
            return;
        }
        pickImageFromGallery();
    }

    /**
     * 加载自定义背景图片
     *
     * @param imagePath
     *            not used; the image is always read from the custom pond image file
     * @return 是否加载成功了
     */
    private boolean loadCustomPondBitmap(String imagePath) {
        // The tile is sized from the screen height; for example, a height of 1000 gives a 150 by
        // 240 tile.
        int viewWidth = (int) (PubUnit.phoneHeight * 0.15);
        int viewHeight = (int) (PubUnit.phoneHeight * 0.24);

        File customBackgroundFile = InternalData.getCustomPondImageFile(getContext());
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(customBackgroundFile.getAbsolutePath(), op); // 获取尺寸信息
            int imageHeight = op.outHeight;
            int imageWidth = op.outWidth;
            // Landscape images are scaled by height against the tile height, others by width
            // against the tile width; a 4000 by 3000 image with a 240 tile height gives 3000 / 240
            // = 12.5, truncated to 12, which BitmapFactory rounds down to a power of two, 8.
            if (imageHeight < imageWidth) {
                int scaleN = (int) ((float) imageHeight / (float) viewHeight);
                op.inSampleSize = scaleN > 0 ? scaleN : 1; // 计算获取新的采样率
            } else {
                int scaleN = (int) ((float) imageWidth / (float) viewWidth);
                op.inSampleSize = scaleN > 0 ? scaleN : 1; // 计算缩放比
            }

            op.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(customBackgroundFile.getAbsolutePath(), op);

            // Landscape bitmaps are turned 90 degrees to fit the portrait tile, and the original
            // is recycled only when createBitmap returned a new object.
            if (bitmap.getHeight() < bitmap.getWidth()) {
                Matrix matrix = new Matrix();
                matrix.setRotate(90);
                Bitmap tmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (bitmap != tmp) {
                    bitmap.recycle();
                    bitmap = tmp;
                }
            }

            viewFinder.imageView(R.id.iv_custom).setImageBitmap(bitmap);

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(), getResources().getString(R.string.HintChangeBkError), Toast.LENGTH_SHORT).show();
        }

        return false;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views and the adapter need an attached activity, so nothing is built without one.
        if (getActivity() == null) {
            return;
        }

        gridView = viewFinder.find(R.id.list);
        pondAdapter = new PondAdapter(getActivity());

        // The id bound excludes the custom pond, which has its own tile outside the grid.
        List<FishPond> items = FishPondDB.queryAll(getActivity(), "pond_type = ? AND id < ?", new String[]{Integer.toString(pondType), Integer.toString(19999)}, null, null);
        pondAdapter.setItems(items);

        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setAdapter(pondAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            FishPond pond = (FishPond) parent.getAdapter().getItem(position);
            // WaitingActivity.startGame is called first and then the grid is redrawn for the new
            // current pond.
            WaitingActivity.startGame(FreePondFragment.this, pond);
            refreshPondGrid();
        });

        switch (pondType) {
            case 1:
                viewFinder.setText(R.id.tv_pond_hint, R.string.hint_pond_free);
                break;
            case 2:
                viewFinder.setText(R.id.tv_pond_hint, R.string.hint_pond_exercise);
                break;
            case 4:
                viewFinder.setText(R.id.tv_pond_hint, R.string.hint_pond_fish_farm);
                break;
            case 3:
                viewFinder.setText(R.id.tv_pond_hint, R.string.hint_pond_reservoir);
                break;
            case 5:
                viewFinder.setText(R.id.tv_pond_hint, R.string.hint_pond_bet);
                break;
        }

        FishPond customPond = FishPondDB.queryById(getActivity(), 19999);
        // A stored photo is decoded into the custom tile before refreshCustomPondView sets its
        // flag and clear button.
        if (customPond != null && !TextUtils.isEmpty(customPond.getLocation())) {
            loadCustomPondBitmap(customPond.getLocation());
        }
        refreshCustomPondView();

        viewFinder.onClick(R.id.btn_select_photo, v ->
                requestImagePermissionAndPick());
        viewFinder.onClick(R.id.btn_clear_custom, this::clearCustomPond);
        viewFinder.onClick(R.id.iv_custom, v -> {
            FishPond customFishPond = FishPondDB.queryById(getActivity(), 19999);
            // The first tap on an empty custom tile opens the picker; once a photo is set, a tap
            // starts the game instead.
            if (customFishPond == null || TextUtils.isEmpty(customFishPond.getLocation())) {
                requestImagePermissionAndPick();
            } else {
                startGameWithCustomPond();
                refreshPondGrid();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SELFBK:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The picked content is copied into the app's own custom pond image file,
                        // so later loads read that copy rather than the picked URI.
                        try (InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileStream = new FileOutputStream(
                                InternalData.getCustomPondImageFile(getActivity()))) {
                            StreamUtils.copyStream(inputStream, fileStream);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    String customImage = InternalData.getCustomPondImageFile(getContext()).getAbsolutePath();
                    if (!TextUtils.isEmpty(customImage)) {
                        // The location is saved and the game started only if the copied file
                        // decodes into a bitmap.
                        if (loadCustomPondBitmap(customImage)) {
                            FishPond customPond = FishPondDB.queryById(getActivity(), 19999);
                            if (customPond != null) {
                                customPond.setLocation(customImage);
                                FishPondDB.update(getActivity(), customPond);
                                customPond.getLocation();
                            }

                            startGameWithCustomPond();
                            refreshPondGrid();
                        }
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);

                // Any other request code first goes to the base class, then starts a game data
                // refresh if the activity is still alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    GameDataUtils.updateGameDataAsync(getActivity());
                }
                break;
        }
    }

    /**
     * Binds each pond to a grid cell, filling the pond image and a flag marking the current pond.
     */
    public class PondAdapter extends SingleTypeAdapter<FishPond> {
        public PondAdapter(Activity activity) {
            super(activity, R.layout.item_fish_pond_image);
        }

        @Override
        protected int[] getIds() {
            // The order here sets the indexes used below: imageView(0) is the pond image and
            // imageView(1) is the selected flag.
            return new int[]{R.id.iv_pond, R.id.iv_selected_flag};
        }

        @Override
        protected void populateView(int position, FishPond pond) {
            // Cells can be bound after the fragment is detached; they are left as they are then.
            if (FreePondFragment.this.getActivity() == null) {
                return;
            }
            ImageView ivPond = imageView(0);
            PondUIUtils.loadPondToImageView(FreePondFragment.this.getActivity(), pond, ivPond);
            ImageView ivSelectedFlag = imageView(1);
            // 标识是否为当前的鱼塘
            if (ConfigManager.getInstance(FreePondFragment.this.getActivity()).getCurFishPond().getId() == pond.getId()) {
                pond.getId();
                ivSelectedFlag.setVisibility(View.VISIBLE);
            } else {
                ivSelectedFlag.setVisibility(View.GONE);
            }
        }
    }
}
