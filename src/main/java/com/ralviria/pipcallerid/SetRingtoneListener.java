/*
 * Handles a dialog click by registering the file fileName inside the activity's ringtoneDir in
 * MediaStore as a ringtone. It then makes the new row the default phone ringtone, stores
 * ringtoneName under the preference key Ring, and closes the activity.
 */
package com.ralviria.pipcallerid;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class SetRingtoneListener
  implements DialogInterface.OnClickListener
{
  final Activity_setring activity;
  final String fileName;
  final String ringtoneName;
  /**
   * Both URIs are overwritten on each click; insertedUri is null when the insert was refused.
   */
  private Uri mediaUri;
  private Uri insertedUri;

  public SetRingtoneListener(Activity_setring activity, String fileName, String ringtoneName)
  {
    this.activity = activity;
    this.fileName = fileName;
    this.ringtoneName = ringtoneName;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String destPath = this.activity.ringtoneDir + "/" + this.fileName;
    File file = new File(destPath);
    Log.i("", "the absolute path of the file is :" + destPath);
    ContentValues values = new ContentValues();
    values.put("_data", file.getAbsolutePath());
    values.put("title", this.fileName);
    values.put("_size", Long.valueOf(file.length()));
    values.put("mime_type", "audio/*");
    values.put("artist", "artist");
    values.put("duration", Integer.valueOf(230));
    values.put("is_ringtone", Boolean.valueOf(true));
    values.put("is_notification", Boolean.valueOf(false));
    values.put("is_alarm", Boolean.valueOf(false));
    values.put("is_music", Boolean.valueOf(false));
    Log.i("", "the abs olute path of the file is :" + file.getAbsolutePath());
    // getContentUriForPath picks the external audio table when the path lies under external
    // storage, and the internal one otherwise.
    this.mediaUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
    // Removing any row that already points at this path keeps repeated clicks from piling up
    // duplicate entries.
    this.activity.getContentResolver().delete(this.mediaUri, "_data=?", new String[] { file.getAbsolutePath() });
    this.insertedUri = this.activity.getContentResolver().insert(this.mediaUri, values);
    Log.i("", "the ringtone uri is :" + values);
    // A refused insert leaves the default ringtone and the saved choice as they were.
    if (this.insertedUri == null) {
      dialog.cancel();
      Toast.makeText(this.activity, "Ringtone could not be set", Toast.LENGTH_SHORT).show();
      return;
    }
    // The row just inserted becomes the default ringtone.
    RingtoneManager.setActualDefaultRingtoneUri(this.activity.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, this.insertedUri);
    dialog.cancel();
    Toast.makeText(this.activity, "Ringtone Set Successfully", Toast.LENGTH_SHORT).show();
    // The name is saved only after the default has changed, so the preference matches the ringtone
    // the system uses.
    this.activity.savePreference("Ring", this.ringtoneName);
    this.activity.finish();
  }
}
