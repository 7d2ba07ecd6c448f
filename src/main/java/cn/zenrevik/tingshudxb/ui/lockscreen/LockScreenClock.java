/*
 * Clock widget for the lock screen that shows the time in the system's 12- or 24-hour style and a
 * date line with month, day and weekday. onFinishInflate sets up the calendar, format and text
 * views and draws once. While attached to a window, it listens for minute ticks, time changes and
 * time-zone changes, and each broadcast posts a redraw to its handler.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import cn.zenrevik.tingshuls.R;

public class LockScreenClock extends RelativeLayout
{
  /**
   * Indexed by Calendar.DAY_OF_WEEK minus one, so it must keep seven entries starting with Sunday.
   */
  private static final String[] WEEKDAY_NAMES = { "日", "一", "二", "三", "四", "五", "六" };
  private static final String TIME_FORMAT_12 = "h:mm";
  private static final String TIME_FORMAT_24 = "kk:mm";
  /**
   * Bound to the looper of the thread that constructs the view; TimeTickReceiver posts
   * ClockRefreshTask here.
   */
  final Handler handler = new Handler();
  private Context context = null;
  private Calendar calendar = null;
  private TextView dateView = null;
  private TextView timeView = null;
  /**
   * Chosen once in onFinishInflate, so a later change to the system 24-hour setting shows only
   * after the view is inflated again.
   */
  private String timeFormat;
  /**
   * Non-null exactly while a receiver is registered; the attach and detach methods keep this
   * pairing.
   */
  private BroadcastReceiver timeReceiver;

  public LockScreenClock(Context paramContext)
  {
    super(paramContext);
    this.context = paramContext;
  }

  public LockScreenClock(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
  }

  public LockScreenClock(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    this.context = paramContext;
  }

  /**
   * Date text is month (Calendar.MONTH is zero-based, hence +1), day of month and weekday;
   * Sunday gives index 0 into WEEKDAY_NAMES.
   */
  final void updateTime()
  {
    // Resets the shared calendar to the current instant on every call. updateTime depends on
    // onFinishInflate having created the calendar and found both text views.
    this.calendar.setTimeInMillis(System.currentTimeMillis());
    CharSequence localCharSequence = DateFormat.format(this.timeFormat, this.calendar);
    StringBuilder dateString = new StringBuilder();
    String dateStringRes = dateString.append(this.calendar.get(Calendar.MONTH) + 1).append("月").append(this.calendar.get(Calendar.DAY_OF_MONTH)).append("日 周").append(WEEKDAY_NAMES[(this.calendar.get(Calendar.DAY_OF_WEEK) - 1)]).toString();
    this.dateView.setText(dateStringRes);
    this.timeView.setText(localCharSequence);
  }

  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // The null check stops a second registration if the view is attached again without being
    // detached in between.
    if (this.timeReceiver == null)
    {
      this.timeReceiver = new TimeTickReceiver(this, this.context);
      IntentFilter timeIntentFilter = new IntentFilter();
      timeIntentFilter.addAction("android.intent.action.TIME_TICK");
      timeIntentFilter.addAction("android.intent.action.TIME_SET");
      timeIntentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
      // Registered on the context given at construction, and onDetachedFromWindow unregisters it
      // through the same context.
      this.context.registerReceiver(this.timeReceiver, timeIntentFilter);
    }
  }

  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    if (this.timeReceiver != null)
      this.context.unregisterReceiver(this.timeReceiver);
    // Cleared so that the next attach registers a new receiver.
    this.timeReceiver = null;
  }

  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.calendar = Calendar.getInstance();
    // Picks between the 24-hour and 12-hour pattern strings, which are the same values as the two
    // format constants.
    this.timeFormat = (DateFormat.is24HourFormat(getContext()) ? "kk:mm" : "h:mm");
    this.dateView = ((TextView)findViewById(R.id.date));
    this.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
    this.timeView = ((TextView)findViewById(R.id.time));
    this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42.0F);
    // Draws the text once right away, because the first minute tick may be up to a minute away.
    updateTime();
  }
}
