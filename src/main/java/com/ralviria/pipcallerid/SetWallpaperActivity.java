/*
 * Lets the user pick a phone background. Tapping one of 21 built-in thumbnails sets that drawable
 * as the system wallpaper and stores its resource id in preferences. Tapping the gallery area asks
 * for storage permission and then opens an image picker. A picked image is copied to tempFile and
 * decoded at reduced size into the shared PipApplication.pickedPhoto, then shown in a crop dialog
 * where it can be rotated. Saving captures the crop area into sourceBitmap and starts
 * PhotoSetTask, which blurs it off the UI thread, writes it as a PNG under DCIM and shows it as
 * the gallery preview. onCreate must bind views and set contentResolver and tempFile before any
 * picker result arrives, because onActivityResult and loadBitmap read them.
 */
package com.ralviria.pipcallerid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Registers itself as the single click listener for every thumbnail, the on/off toggle, the cancel
 * text and the four gallery views, so every tap on this screen goes through onClick.
 */
public class SetWallpaperActivity extends Activity implements View.OnClickListener {
    /**
     * Thumbnails 1 to 21 are matched in onClick to drawables bg1 to bg21. onOffImage mirrors the
     * stored enabled preference, and galleryImage previews the blurred photo saved on disk.
     */
    ImageView wallpaperThumb1, wallpaperThumb2, wallpaperThumb3, wallpaperThumb4, wallpaperThumb5, wallpaperThumb6, wallpaperThumb7, wallpaperThumb8,
            wallpaperThumb9, wallpaperThumb10, onOffImage, galleryImage;
    private ImageView wallpaperThumb11, wallpaperThumb12, wallpaperThumb13, wallpaperThumb14, wallpaperThumb15, wallpaperThumb16,
            wallpaperThumb17, wallpaperThumb18, wallpaperThumb19, wallpaperThumb20, wallpaperThumb21;
    LinearLayout galleryLayout, gallerySubLayout;
    TextView galleryLabel;
    /**
     * Set in onCreate and used by loadBitmap to open file Uris. It is still null while bindViews
     * runs, which does not need it.
     */
    private ContentResolver contentResolver;
    /**
     * Holds the raw copy of the picked image. onCreate places it on external storage when that is
     * mounted and in the app's files directory otherwise.
     */
    private File tempFile;
    /**
     * Set by the crop dialog's save button from the on-screen crop area. It is the input
     * PhotoSetTask blurs.
     */
    Bitmap sourceBitmap;
    /**
     * Written by processPhoto. saveBitmap compresses this field, and showResult displays it in
     * galleryImage.
     */
    Bitmap processedBitmap;
    /**
     * Created in PhotoSetTask.onPreExecute and dismissed in showResult, so each new task replaces
     * the previous dialog reference.
     */
    ProgressDialog progressDialog;
    /**
     * Each flag starts true and is switched to false at most once: on the first toggle, the first
     * built-in choice, or the first completed photo task.
     */
    Boolean onOffState = true, photoSetFlag = true, wallpaperChangedFlag = true;
    /**
     * Upper bound in pixels for the longer side that loadBitmap aims for when it picks a sample
     * size.
     */
    final int maxImageSize = 1024;
    /**
     * Filled in by bindViews with DCIM plus the app name, which is the same directory saveBitmap
     * writes into.
     */
    String photoDirPath;
    /**
     * saveBitmap appends ".png" to this name, and processPhoto sets it back to the same value
     * before each save.
     */
    String fileName = "Phone_BG";
    /**
     * Assigned in onCreate, with a different implementation chosen by SDK level.
     */
    private BaseActivity wallpaperSetter = null;
    public static String storageMode = "m";

    // Blurs once with the given radius, then five more passes at the maximum radius.
    @SuppressLint({"NewApi"})
    private Bitmap blurBitmap(Bitmap bitmap, float radius) {
        // The output bitmap has the input's size and uses ARGB_8888, which matches the U8_4
        // element given to the blur script.
        Bitmap blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // A fresh RenderScript context is created for this first pass and destroyed after the
        // pixels are copied out. Each renderBlur pass does the same, so no context outlives its
        // pass.
        RenderScript rs = RenderScript.create(this);
        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createFromBitmap(rs, blurredBitmap);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        // forEach writes the blurred pixels into the output allocation. copyTo then moves them
        // into blurredBitmap, because the allocation is not the bitmap itself.
        script.forEach(output);
        output.copyTo(blurredBitmap);
        rs.destroy();
        // Each renderBlur call returns a new bitmap, so each intermediate result is replaced and
        // the next pass starts from the previous output.
        blurredBitmap = renderBlur(blurredBitmap, 25.0f);
        blurredBitmap = renderBlur(blurredBitmap, 25.0f);
        blurredBitmap = renderBlur(blurredBitmap, 25.0f);
        blurredBitmap = renderBlur(blurredBitmap, 25.0f);
        blurredBitmap = renderBlur(blurredBitmap, 25.0f);
        return blurredBitmap;
    }

    /**
     * Decodes in two passes, first reading only the bounds and then decoding with a sample size.
     * It returns null when the file cannot be opened or read. The caller must check for null;
     * onActivityResult shows a toast in that case.
     */
    private Bitmap loadBitmap(String path) {
        int scale = 1;
        Bitmap bitmap = null;
        Uri inputUri = fileToUri(path);
        try {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
            // allocates no pixels.
            boundsOptions.inJustDecodeBounds = true;
            InputStream is = contentResolver.openInputStream(inputUri);
            BitmapFactory.decodeStream(is, null, boundsOptions);
            is.close();
            // Power-of-two sample size so the larger side ends up near the maximum size
            if (boundsOptions.outHeight > maxImageSize || boundsOptions.outWidth > maxImageSize) {
                // Example: a 3000x2000 image gives 1024/3000 = 0.341, log(0.341)/log(0.5) = 1.55,
                // which rounds to 2, so scale is 4 and the decode is 750x500. A 2048x1536 image
                // gives exactly 1, so scale is 2 and the decode is 1024x768. Images no larger than
                // 1024 on both sides keep scale 1.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(maxImageSize / (double) Math.max(boundsOptions.outHeight, boundsOptions.outWidth)) / Math.log(0.5)));
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // BitmapFactory treats inSampleSize as a divisor for both dimensions, so a value of 4
            // keeps one pixel in sixteen.
            decodeOptions.inSampleSize = scale;
            is = contentResolver.openInputStream(inputUri);
            // The stream is opened a second time because the bounds pass has already used up the
            // first one.
            bitmap = BitmapFactory.decodeStream(is, null, decodeOptions);
            is.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            // Both failure paths log the same message under the same tag and return null, so
            // callers cannot tell a missing file from a read error.
            Log.e("Act_Camera_Gallary", "file " + path + " not found");
            return null;
        } catch (IOException e) {
            Log.e("Act_Camera_Gallary", "file " + path + " not found");
            return null;
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. A read or write error goes to
     * the caller. Neither stream is closed here; the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            // read can return fewer than 1024 bytes, so only bytesRead bytes from the buffer are
            // written on each pass.
            int bytesRead = input.read(buffer);
            if (bytesRead == -1) {
                return;
            }
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Writes processedBitmap as a PNG to DCIM/<app name>/ using the fileName field, then
     * broadcasts a media-scan request for it. The PNG quality is fixed at 100 in the compress
     * call.
     */
    private void saveBitmap(String name, int quality, Bitmap bitmap) {
        String path_external = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + getApplicationContext().getResources().getString(R.string.app_name) + "/";
        File dir_external = new File(path_external);
        // mkdirs also creates any missing parent directories on the way to the app folder.
        if (!dir_external.exists()) {
            dir_external.mkdirs();
        }
        File file_name_external = new File(path_external, fileName + ".png");
        try {
            // The old file is deleted and recreated empty before the append-mode stream opens it,
            // so the new PNG bytes do not follow the previous file's contents.
            file_name_external.delete();
            // The whole PNG is compressed into memory first and then written in a single write
            // call.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            // The scan intent points at the same file path that is written below.
            mediaScanIntent.setData(Uri.fromFile(file_name_external));
            file_name_external.createNewFile();
            // try-with-resources closes the file stream even if the write throws.
            try (FileOutputStream fos_external = new FileOutputStream(file_name_external, true)) {
                processedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                fos_external.write(stream.toByteArray());
            }
            // The scan is asked for once the file is written.
            sendBroadcast(mediaScanIntent);
        } catch (FileNotFoundException e1) {
            // Errors are only printed. Neither the calling task nor its success toast learns that
            // the save failed.
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one blur pass at the given radius and returns a new bitmap of the same size, leaving
     * the original's pixels unchanged. Callers in this class always pass 25.
     */
    @SuppressLint({"NewApi"})
    private Bitmap renderBlur(Bitmap original, float radius) {
        Bitmap blurredBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(this);
        Allocation input = Allocation.createFromBitmap(rs, original);
        Allocation output = Allocation.createFromBitmap(rs, blurredBitmap);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);
        output.copyTo(blurredBitmap);
        rs.destroy();
        return blurredBitmap;
    }

    /**
     * Builds a file-scheme Uri, which contentResolver.openInputStream can open.
     */
    private Uri fileToUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Looks up every view, applies the dialer font, registers this activity as the click listener,
     * sets the toggle icon and loads the saved background preview. The whole body sits inside one
     * catch-all, so an exception at any step silently skips all later steps.
     */
    private void bindViews() {
        try {
            this.wallpaperThumb1 = (ImageView) findViewById(R.id.img_wallpaper1);
            this.wallpaperThumb2 = (ImageView) findViewById(R.id.img_wallpaper2);
            this.wallpaperThumb3 = (ImageView) findViewById(R.id.img_wallpaper3);
            this.wallpaperThumb4 = (ImageView) findViewById(R.id.img_wallpaper4);
            this.wallpaperThumb5 = (ImageView) findViewById(R.id.img_wallpaper5);
            this.wallpaperThumb6 = (ImageView) findViewById(R.id.img_wallpaper6);
            this.wallpaperThumb7 = (ImageView) findViewById(R.id.img_wallpaper7);
            this.wallpaperThumb8 = (ImageView) findViewById(R.id.img_wallpaper8);
            this.wallpaperThumb9 = (ImageView) findViewById(R.id.img_wallpaper9);
            this.wallpaperThumb10 = (ImageView) findViewById(R.id.img_wallpaper10);
            this.wallpaperThumb11 = (ImageView) findViewById(R.id.img_wallpaper11);
            this.wallpaperThumb12 = (ImageView) findViewById(R.id.img_wallpaper12);
            this.wallpaperThumb13 = (ImageView) findViewById(R.id.img_wallpaper13);
            this.wallpaperThumb14 = (ImageView) findViewById(R.id.img_wallpaper14);
            this.wallpaperThumb15 = (ImageView) findViewById(R.id.img_wallpaper15);
            this.wallpaperThumb16 = (ImageView) findViewById(R.id.img_wallpaper16);
            this.wallpaperThumb17 = (ImageView) findViewById(R.id.img_wallpaper17);
            this.wallpaperThumb18 = (ImageView) findViewById(R.id.img_wallpaper18);
            this.wallpaperThumb19 = (ImageView) findViewById(R.id.img_wallpaper19);
            this.wallpaperThumb20 = (ImageView) findViewById(R.id.img_wallpaper20);
            this.wallpaperThumb21 = (ImageView) findViewById(R.id.img_wallpaper21);
            this.onOffImage = (ImageView) findViewById(R.id.img_Wallpaper_onoff);
            this.galleryImage = (ImageView) findViewById(R.id.img_Wallpaper_Galley);
            this.galleryLayout = (LinearLayout) findViewById(R.id.lin_wallapaper_Galley);
            this.gallerySubLayout = (LinearLayout) findViewById(R.id.lin_sub_wallapaper_Galley);
            this.galleryLabel = (TextView) findViewById(R.id.txt_Wallpaper_active_Galley);
            TextView set_wallpaper = (TextView) findViewById(R.id.txt_Wallpaper_active_deactive);
            TextView cancel = (TextView) findViewById(R.id.txt_Cancel);
            PipApplication.setDialerFont(getApplicationContext(), (TextView) findViewById(R.id.txt_wallapaper));
            PipApplication.setDialerFont(getApplicationContext(), set_wallpaper);
            PipApplication.setDialerFont(getApplicationContext(), this.galleryLabel);
            PipApplication.setDialerFont(getApplicationContext(), cancel);
            this.wallpaperThumb1.setOnClickListener(this);
            this.wallpaperThumb2.setOnClickListener(this);
            this.wallpaperThumb3.setOnClickListener(this);
            this.wallpaperThumb4.setOnClickListener(this);
            this.wallpaperThumb5.setOnClickListener(this);
            this.wallpaperThumb6.setOnClickListener(this);
            this.wallpaperThumb7.setOnClickListener(this);
            this.wallpaperThumb8.setOnClickListener(this);
            this.wallpaperThumb9.setOnClickListener(this);
            this.wallpaperThumb10.setOnClickListener(this);
            this.wallpaperThumb11.setOnClickListener(this);
            this.wallpaperThumb12.setOnClickListener(this);
            this.wallpaperThumb13.setOnClickListener(this);
            this.wallpaperThumb14.setOnClickListener(this);
            this.wallpaperThumb15.setOnClickListener(this);
            this.wallpaperThumb16.setOnClickListener(this);
            this.wallpaperThumb17.setOnClickListener(this);
            this.wallpaperThumb18.setOnClickListener(this);
            this.wallpaperThumb19.setOnClickListener(this);
            this.wallpaperThumb20.setOnClickListener(this);
            this.wallpaperThumb21.setOnClickListener(this);
            cancel.setOnClickListener(this);
            this.onOffImage.setOnClickListener(this);
            this.galleryLabel.setOnClickListener(this);
            this.galleryImage.setOnClickListener(this);
            this.gallerySubLayout.setOnClickListener(this);
            this.galleryLayout.setOnClickListener(this);
            // The toggle icon reflects the stored preference each time the screen is built, not
            // the state from any earlier visit.
            if (AppPreferences.isWallpaperEnabled(getApplicationContext())) {
                this.onOffImage.setImageResource(R.drawable.on);
            } else {
                this.onOffImage.setImageResource(R.drawable.off);
            }
            // This is the same DCIM directory that saveBitmap writes to, so the preview picks up
            // the last saved blurred photo.
            this.photoDirPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + getApplicationContext().getResources().getString(R.string.app_name);
            // decodeFile returns null when no saved PNG exists yet, which leaves galleryImage with
            // no bitmap.
            this.galleryImage.setImageBitmap(BitmapFactory.decodeFile(this.photoDirPath + "/Phone_BG.png"));
        } catch (Exception e) {
        }
    }

    /**
     * Opens any app that can pick an image, using request code 1. onActivityResult handles that
     * code by copying the picked content into tempFile.
     */
    private void pickImage() {
        try {
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
        }
    }

    /**
     * Shown from onRequestPermissionsResult after a denial. "Later" only dismisses it. The other
     * button opens this app's system settings page and shows a toast asking for the permission.
     */
    private void showPermissionDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // It must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.permission_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not close the dialog, so the user has to choose one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        Button btn_letdothis = (Button) dialog.findViewById(R.id.btn_letdothis);
        ((Button) dialog.findViewById(R.id.btn_later)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_letdothis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package-scheme Uri built from this app's package name selects its own
                // details page in system settings.
                intent.setData(Uri.fromParts("package", SetWallpaperActivity.this.getPackageName(), null));
                SetWallpaperActivity.this.startActivity(intent);
                Toast.makeText(SetWallpaperActivity.this.getApplicationContext(), "Please Give Permission First !!!", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    @SuppressLint({"NewApi"})
    public void showCropDialog() {
        try {
            // The dialog variable is used inside the save listener below, so it must stay
            // effectively final.
            Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.croping_dialog);
            final RelativeLayout cropLayout = (RelativeLayout) dialog.findViewById(R.id.relImgCrop);
            final TouchImageView cropView = (TouchImageView) dialog.findViewById(R.id.imgCrop);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // The crop area is two thirds of the screen in each direction. For example, a
            // 1080x1920 display gives a 720x1280 crop layout.
            cropLayout.getLayoutParams().width = (int) (width / 1.5d);
            cropLayout.getLayoutParams().height = (int) (height / 1.5d);
            // Reads the shared pickedPhoto, so onActivityResult must set it to a non-null bitmap
            // before it opens this dialog.
            cropView.setImageBitmap(PipApplication.pickedPhoto);
            cropView.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                @Override
                public void onMove() {
                }
            });
            Button imgsave = (Button) dialog.findViewById(R.id.crop_img_save);
            Button imgrotate = (Button) dialog.findViewById(R.id.crop_img_rotate);
            imgsave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        // The crop area is captured as currently shown on screen
                        sourceBitmap = AddContactActivity.captureView(cropLayout);
                        if (sourceBitmap != null) {
                            new File(photoDirPath, fileName).delete();
                            // The selectPhoto preference is set true here. Every built-in
                            // thumbnail and turning the toggle on set it back to false.
                            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(true));
                            // The blur and save run in the background task, behind a progress
                            // dialog that shows first.
                            new PhotoSetTask(1).execute(new Void[0]);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            imgrotate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Rotation replaces the shared pickedPhoto with a copy rotated 90
                        // degrees clockwise. Repeated taps therefore accumulate, and a later save
                        // captures the rotated image. The filter flag smooths the resampling.
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90.0f);
                        // The filter flag passed to createBitmap smooths the resampling when the
                        // pixels are rotated.
                        PipApplication.pickedPhoto = Bitmap.createBitmap(PipApplication.pickedPhoto, 0, 0, PipApplication.pickedPhoto.getWidth(), PipApplication.pickedPhoto.getHeight(), matrix, true);
                        cropView.setImageBitmap(PipApplication.pickedPhoto);
                    } catch (Exception e) {
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true at once below Android 6, where storage permission is granted at install time,
     * or when the permission is already held. Otherwise it starts a request with code 1 and
     * returns false, so the picker opens only on a later tap after the permission is granted. A
     * denial is handled in onRequestPermissionsResult.
     */
    @SuppressLint({"NewApi"})
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results fall through without any handling, and in
        // that case super is not called either.
        if (resultCode == RESULT_OK) {
            // pickImage is the only place in this class that starts an activity for a result, and
            // it uses code 1. Code 2 decodes whatever tempFile already holds, and code 3 decodes
            // it and discards the result.
            switch (requestCode) {
                case 1:
                    try {
                        // Both streams are closed before decoding starts, so the whole copy has
                        // reached tempFile first. A missing intent or data Uri throws here and
                        // ends up in the logging catch.
                        try (InputStream fis = getContentResolver().openInputStream(intent.getData());
                             FileOutputStream fos = new FileOutputStream(this.tempFile)) {
                            copyStream(fis, fos);
                        }
                        // The decoded image is stored in the shared pickedPhoto, which
                        // showCropDialog and its rotate button read from.
                        PipApplication.pickedPhoto = loadBitmap(this.tempFile.getPath());
                        if (PipApplication.pickedPhoto != null) {
                            showCropDialog();
                            break;
                        } else {
                            Toast.makeText(this, "Somthing wrong", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } catch (Exception e) {
                        Log.e("Act_Camera_Gallary", "Error while creating temp file", e);
                        break;
                    }
                case 2:
                    try {
                        PipApplication.pickedPhoto = loadBitmap(this.tempFile.getPath());
                        if (PipApplication.pickedPhoto != null) {
                            showCropDialog();
                            break;
                        } else {
                            Toast.makeText(this, "Somthing wrong", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } catch (Exception e2) {
                        break;
                    }
                case 3:
                    try {
                        BitmapFactory.decodeFile(this.tempFile.getPath());
                        break;
                    } catch (Exception e22) {
                        break;
                    }
            }
            // Runs only for RESULT_OK, after whichever case has handled the result.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same right-slide transition that the Cancel button uses.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    @Override
    public void onClick(View v) {
        // All 21 built-in branches work the same way and differ only in the drawable. Each clears
        // selectPhoto, stores the drawable's resource id as the wallpaper position, and asks
        // WallpaperManager to decode and apply that resource. To add a thumbnail, add a view id in
        // bindViews and a branch here.
        if (v.getId() == R.id.img_wallpaper1) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg1);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                // setResource can be slow for large drawables, and this call runs on the UI
                // thread.
                myWallpaperManager.setResource(R.drawable.bg1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            // The success toast appears even when setResource threw, because the IOException is
            // only printed.
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper2) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg2);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg2);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper3) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg3);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg3);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper4) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg4);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg4);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper5) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg5);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg5);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper6) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg6);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg6);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper7) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg7);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg7);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper8) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg8);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg8);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper9) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg9);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg9);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper10) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg10);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg10);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper11) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg11);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg11);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper12) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg12);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg12);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper13) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg13);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg13);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper14) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg14);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg14);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper15) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg15);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg15);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper16) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg16);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg16);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper17) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg17);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg17);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper18) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg18);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg18);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper19) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg19);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg19);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper20) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg20);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg20);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_wallpaper21) {
            AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
            AppPreferences.setWallpaperPosition(getApplicationContext(), R.drawable.bg21);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setResource(R.drawable.bg21);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.wallpaperChangedFlag.booleanValue()) {
                this.wallpaperChangedFlag = Boolean.valueOf(false);
            }
            // The last built-in entry. It follows the same steps and shows the same toast as the
            // twenty above it.
            Toast.makeText(this, "Change Wallpaper Successfully !!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.img_Wallpaper_onoff) {
            // Flips the stored enabled preference and its icon. Turning it on also clears
            // selectPhoto, while turning it off leaves selectPhoto as it was.
            if (AppPreferences.isWallpaperEnabled(getApplicationContext())) {
                AppPreferences.setWallpaperEnabled(getApplicationContext(), Boolean.valueOf(false));
                this.onOffImage.setImageResource(R.drawable.off);
            } else {
                AppPreferences.setSelectPhotoEnabled(getApplicationContext(), Boolean.valueOf(false));
                AppPreferences.setWallpaperEnabled(getApplicationContext(), Boolean.valueOf(true));
                this.onOffImage.setImageResource(R.drawable.on);
            }
            if (this.onOffState.booleanValue()) {
                this.onOffState = Boolean.valueOf(false);
            }
        } else if (v.getId() == R.id.txt_Cancel) {
            // Closes the screen with the same right-slide transition as the back button.
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            finish();
        } else if (v.getId() == R.id.txt_Wallpaper_active_Galley || v.getId() == R.id.img_Wallpaper_Galley || v.getId() == R.id.lin_wallapaper_Galley || v.getId() == R.id.lin_sub_wallapaper_Galley) {
            try {
                // When permission is missing, checkStoragePermission has already started the
                // request, so nothing more happens on this tap.
                if (checkStoragePermission()) {
                    pickImage();
                }
            } catch (Exception e22) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_wallpaper);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // permitAll turns off thread-policy checks on this thread, so disk and network work on the
        // UI thread, such as the decodeFile in bindViews, does not trigger StrictMode checks.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        PipApplication.runGarbageCollection();
        // bindViews runs right after setContentView because findViewById needs the inflated
        // layout.
        bindViews();
        this.contentResolver = getContentResolver();
        // "mounted" is the state Environment reports when external storage can be read and
        // written.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            this.tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            this.tempFile = new File(getFilesDir(), "temp_photo.jpg");
        }
        // The first assignment is always replaced: DefaultSettings is used on API 8 (FROYO) and
        // later, and HomeActivity on older versions.
        this.wallpaperSetter = new HomeActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            this.wallpaperSetter = new DefaultSettings();
        } else {
            this.wallpaperSetter = new HomeActivity();
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which matches the one-permission request made by
        // checkStoragePermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result other than PERMISSION_GRANTED means the permission was denied. An empty result
        // array, which is what a cancelled request returns, shows nothing.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog();
        }
    }

    /**
     * A raw AsyncTask. onPreExecute shows a progress dialog that cannot be cancelled,
     * doInBackground runs processPhoto on a worker thread, and onPostExecute passes the result to
     * showResult on the UI thread. The task reads and writes the outer activity's fields directly.
     */
    public class PhotoSetTask extends AsyncTask {
        int mode;

        public PhotoSetTask(int mode) {
            this.mode = mode;
        }

        @SuppressLint({"ClickableViewAccessibility", "CutPasteId"})
        protected Void processPhoto(Void... params) {
            // Reads sourceBitmap, which the crop dialog's save button sets before it starts the
            // task. The blur and the file write both run off the UI thread.
            SetWallpaperActivity.this.processedBitmap = SetWallpaperActivity.this.blurBitmap(SetWallpaperActivity.this.sourceBitmap, 25.0f);
            SetWallpaperActivity.this.fileName = "Phone_BG";
            // Writes the blurred bitmap to DCIM. The quality value 50 is passed along to
            // saveBitmap.
            SetWallpaperActivity.this.saveBitmap(SetWallpaperActivity.this.fileName, 50, SetWallpaperActivity.this.processedBitmap);
            return null;
        }

        @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
        protected void showResult(Void result) {
            // Calls AsyncTask's own onPostExecute from here, because the overriding onPostExecute
            // below forwards to this method instead.
            super.onPostExecute(result);
            try {
                // The gallery preview shows the newly blurred bitmap from memory, without reading
                // back the saved file.
                SetWallpaperActivity.this.galleryImage.setImageBitmap(SetWallpaperActivity.this.processedBitmap);
                if (SetWallpaperActivity.this.progressDialog != null || SetWallpaperActivity.this.progressDialog.isShowing()) {
                    SetWallpaperActivity.this.progressDialog.dismiss();
                }
                if (SetWallpaperActivity.this.photoSetFlag.booleanValue()) {
                    SetWallpaperActivity.this.photoSetFlag = Boolean.valueOf(false);
                }
                // The toast appears once the task finishes. It does not depend on whether
                // saveBitmap managed to write the file.
                Toast.makeText(SetWallpaperActivity.this, "Set Photo Successfully !!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }

        @Override
        @SuppressLint({"ClickableViewAccessibility", "CutPasteId"})
        protected Object doInBackground(Object[] objects) {
            // The cast works because the task is started with new Void[0], so the params array it
            // receives really is a Void[].
            return processPhoto((Void[]) objects);
        }

        @Override
        @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
        protected void onPostExecute(Object o) {
            // processPhoto always returns null, so showResult always receives null here.
            showResult((Void) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the activity field so that showResult, which runs later on
            // the UI thread, can dismiss it.
            SetWallpaperActivity.this.progressDialog = new ProgressDialog(SetWallpaperActivity.this);
            SetWallpaperActivity.this.progressDialog.setMessage("\tPlease Wait...");
            SetWallpaperActivity.this.progressDialog.setIndeterminate(true);
            SetWallpaperActivity.this.progressDialog.setCancelable(false);
            SetWallpaperActivity.this.progressDialog.show();
        }
    }
}
