/*
 * Shows a conversation from a list of encoded message strings, one row per entry. getView splits
 * each entry into number, time, body and type. It shows the body and formatted time in the
 * receiver views for type 1, or in the sender views for any other type, hiding the other pair.
 * Each inflated row keeps its views in an SmsRowHolder tag, and the dialer font is applied once
 * when the row is created.
 */
package com.ralviria.pipcallerid;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class SmsListAdapter extends ArrayAdapter<String>
{
  Context context;
  ArrayList<String> messages;
  public static String smsTypeKey = "n";

  /**
   * Keeps its own reference to the list handed to ArrayAdapter so getView can read the raw entry
   * strings.
   */
  public SmsListAdapter(Context context, int resource, ArrayList<String> messages)
  {
    super(context, resource, messages);
    this.context = context;
    this.messages = messages;
  }

  /**
   * timeMillis is epoch milliseconds as a decimal string; non-numeric text throws NumberFormatException.
   * "hh" is 12-hour with its AM/PM marker, so 0 in UTC shows "01/01/1970 12:00 AM".
   */
  private String formatDate(String timeMillis)
  {
    String pattern = "dd/MM/yyyy hh:mm a";
    return DateFormat.format(pattern, Long.parseLong(timeMillis)).toString();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    SmsRowHolder holder = null;

    // each entry is "number;time;body;type"
    String entry = this.messages.get(position);
    // split drops trailing empty fields, so for an entry ending in ';' the type is taken from the
    // last non-empty field.
    String[] separated = entry.split(";");
    // Fewer than four fields throws IndexOutOfBoundsException. The body runs from the third field
    // to the last ';', so a ';' inside it stays in the body.
    String num = separated[0];

    String time = separated[1];
    // For "555;1000;hi;there;1" the body starts at 3+4+2 = 9 and ends at the last ';' (index 17),
    // giving "hi;there", and the type is "1".
    String msg = entry.substring(num.length() + time.length() + 2, entry.lastIndexOf(';'));
    String msgType = separated[separated.length - 1];

    if (convertView == null) {
      try
      {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        convertView = inflater.inflate(R.layout.sendingsms_inflatelist_item, parent, false);
        holder = new SmsRowHolder();
        // Tagging before the lookups is fine, because the tag holds the same holder object that
        // the next lines fill in.
        convertView.setTag(holder);

        holder.receiverBody = ((TextView)convertView.findViewById(R.id.txt_reciever_Body));
        holder.receiverTime = ((TextView)convertView.findViewById(R.id.txt_receiver_DateTime));
        holder.senderBody = ((TextView)convertView.findViewById(R.id.txt_sender_Body));
        holder.senderTime = ((TextView)convertView.findViewById(R.id.txt_sender_DateTime));
        holder.senderContainer = ((LinearLayout)convertView.findViewById(R.id.lin_sender));
        holder.receiverContainer = ((LinearLayout)convertView.findViewById(R.id.lin_reciver));

        // Fonts are set only when a row is inflated; recycled rows already carry them.
        PipApplication.setDialerFont(getContext(), holder.receiverBody);
        PipApplication.setDialerFont(getContext(), holder.receiverTime);
        PipApplication.setDialerFont(getContext(), holder.senderBody);
        PipApplication.setDialerFont(getContext(), holder.senderTime);
      }
      catch (Exception e)
      {
      }
    }
    else
    {
      holder = (SmsRowHolder)convertView.getTag();
    }

    // Compared as text with case ignored; only exactly "1" selects the receiver views.
    if (msgType.equalsIgnoreCase("1"))
    {
      try
      {
        // Both branches set all six views because a recycled row may still carry the other side's
        // visibility.
        holder.senderBody.setVisibility(View.GONE);
        holder.senderTime.setVisibility(View.GONE);
        holder.senderContainer.setVisibility(View.GONE);

        holder.receiverBody.setVisibility(View.VISIBLE);
        holder.receiverTime.setVisibility(View.VISIBLE);
        holder.receiverContainer.setVisibility(View.VISIBLE);

        holder.receiverBody.setText(msg);
        // formatDate throws NumberFormatException for a non-numeric time; the catch then leaves
        // the body set while the time view keeps its previous text.
        holder.receiverTime.setText(formatDate(time));
      }
      catch (Exception e)
      {
      }

    }
    else
    {
      try
      {
        holder.receiverBody.setVisibility(View.GONE);
        holder.receiverTime.setVisibility(View.GONE);
        holder.receiverContainer.setVisibility(View.GONE);

        holder.senderBody.setVisibility(View.VISIBLE);
        holder.senderTime.setVisibility(View.VISIBLE);
        holder.senderContainer.setVisibility(View.VISIBLE);

        holder.senderBody.setText(msg);
        holder.senderTime.setText(formatDate(time));
      } catch (Exception e) {
      }
    }
    return convertView;
  }

  /**
   * Caches the six views of a row so that recycled rows skip findViewById.
   */
  private class SmsRowHolder
  {
    TextView receiverBody;
    TextView receiverTime;
    TextView senderBody;
    TextView senderTime;
    LinearLayout senderContainer;
    LinearLayout receiverContainer;

    private SmsRowHolder()
    {
    }
  }
}
