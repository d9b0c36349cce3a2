package com.ralviria.pipcallerid;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public class PlayRingtoneListener
  implements DialogInterface.OnClickListener
{
  final Activity_setring activity;
  final String fileName;

  public PlayRingtoneListener(Activity_setring activity, String fileName)
  {
    this.activity = activity;
    this.fileName = fileName;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String destPath = this.activity.ringtoneDir + "/" + this.fileName;
    Intent intent = new Intent();
    intent.setAction("android.intent.action.VIEW");
    intent.setDataAndType(Uri.fromFile(new File(destPath)), "audio/*");
    // If no app handles the intent, startActivity throws ActivityNotFoundException and the toast
    // is skipped.
    this.activity.startActivity(intent);
    Toast.makeText(this.activity, "play Ringtone", Toast.LENGTH_SHORT).show();
  }
}
