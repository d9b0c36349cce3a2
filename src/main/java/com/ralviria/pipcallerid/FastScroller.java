/*
 * Draws a section index strip along the right edge of a ListView, plus a centred bubble naming the
 * section under the finger. It turns presses on the strip into list jumps through the adapter's
 * SectionIndexer. The host view has to forward setSize, draw and onTouchEvent, and setSize must
 * come first, because indexBounds stays null until then. The strip moves through states 0 hidden,
 * 1 fading in, 2 shown and 3 fading out, with fadeHandler stepping alpha every 10 ms while it
 * fades.
 */
package com.ralviria.pipcallerid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class FastScroller {
  private float bubblePadding; private ListView listView = null;
  private float density = 0.0F;
  private float alpha = 0.0F;
  private float scaledDensity = 0.0F;
  private int viewHeight = 0;
  private int viewWidth = 0;
  /**
   * Field initializers run before the constructor reads density, so these start at 0 until the
   * constructor sets the real sizes.
   */
  private float stripWidth = density * 20.0f;
  private float padding = density * 10.0f;
  private int selectedSection = -1;
  private RectF indexBounds = null;
  // Steps the fade-in / fade-out animation of the index strip
  private Handler fadeHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (FastScroller.this.state) {
      // Each step closes 20% of the gap to full opacity: 0.2, 0.36, 0.488 and so on. It passes 0.9
      // on the 11th step, about 110 ms in, where alpha snaps to 1 and state 2 begins. The message
      // posted after that finds state 2 and does nothing.
      case 1:
        FastScroller.this.alpha += 0.2D * (1.0F - FastScroller.this.alpha);
        if (FastScroller.this.alpha > 0.9D) {
          FastScroller.this.alpha = 1.0F;
          FastScroller.this.setState(2); }
        FastScroller.this.listView.invalidate();
        FastScroller.this.scheduleFade(10L); break;
      // Each step keeps 80% of alpha and snaps anything below 0.1 to 0, then reposts, so steps go
      // on every 10 ms for as long as the state stays 3.
      case 3:
        FastScroller.this.alpha = ((float)(FastScroller.this.alpha - 0.2D * FastScroller.this.alpha));
        if (FastScroller.this.alpha < 0.1D)
          FastScroller.this.alpha = 0.0F;
        FastScroller.this.listView.invalidate();
        FastScroller.this.scheduleFade(10L);
      }
    }
  };
  private SectionIndexer indexer = null;
  private boolean dragging = false;
  private String[] sections = null;
  private int state = 0;

  public FastScroller(Context context, ListView listView)
  {
    this.density = context.getResources().getDisplayMetrics().density;
    this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

    this.listView = listView;
    setAdapter(this.listView.getAdapter());

    this.stripWidth = (20.0F * this.density);
    this.padding = (10.0F * this.density);
    this.bubblePadding = (5.0F * this.density);

    show();
  }

  /**
   * Splits the strip between its paddings into equal slices. With top 20, height 1880, padding 20
   * and 23 sections, each slice is 80 px, and y 200 gives (200-20-20)/80 = 2. A touch above the
   * top padding gives 0; one at or below the bottom padding gives the last section.
   */
  private int sectionForY(float px) {
    if ((this.sections == null) || (this.sections.length == 0) || (px < this.indexBounds.top + this.padding))
      return 0;
    if (px >= this.indexBounds.top + this.indexBounds.height() - this.padding)
      return this.sections.length - 1;
    return (int)((px - this.indexBounds.top - this.padding) / ((this.indexBounds.height() - this.padding * 2.0F) / this.sections.length));
  }

  /**
   * Values outside 0..3 are ignored. Entering 1 restarts the fade-in from transparent at once,
   * entering 3 starts fading from opaque after 3 s, and 0 or 2 cancel any pending step.
   */
  private void setState(int state) {
    if ((state < 0) || (state > 3)) {
      return;
    }

    this.state = state;

    switch (this.state) {
    case 0:
      this.fadeHandler.removeMessages(0);
      break;
    case 1:
      this.alpha = 0.0F;
      scheduleFade(0L);
      break;
    case 2:
      this.fadeHandler.removeMessages(0);
      break;
    case 3:
      this.alpha = 1.0F;
      scheduleFade(3000L);
    }
  }

  private void scheduleFade(long delay) {
    // Removing first keeps at most one step pending; the time is based on uptimeMillis, the clock
    // Handler schedules by.
    this.fadeHandler.removeMessages(0);
    this.fadeHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
  }
  /**
   * Only the left edge is checked horizontally, so the padding to the right of the strip also
   * counts as inside.
   */
  private boolean isTouchInStrip(float x, float y) {
    return (x >= this.indexBounds.left) && (y >= this.indexBounds.top) && (y <= this.indexBounds.top + this.indexBounds.height());
  }

  public void show()
  {
    if (this.state == 0)
      setState(1);
  }

  public void setSize(int w, int h, int oldw, int oldh) {
    this.viewWidth = w;
    this.viewHeight = h;
    // At density 2 (strip 40, padding 20) in a 1080x1920 view this gives left 1020, top 20, right
    // 1060 and bottom 1900.
    this.indexBounds = new RectF(w - this.padding - this.stripWidth, this.padding, w - this.padding, h - this.padding);
  }

  @SuppressLint("ResourceAsColor")
  public void draw(Canvas canvas) {
    // While the strip fades, only the letters follow alpha; the bubble keeps its fixed
    // translucency.
    if (this.state == 0) {
      return;
    }

    if (this.sections != null) {
      int sectionCount = this.sections.length;

      if (sectionCount > 0) {
        if (this.selectedSection >= 0)
        {
          Paint bubblePaint = new Paint();
          bubblePaint.setColor(Color.BLACK);
          bubblePaint.setAlpha(96);
          bubblePaint.setAntiAlias(true);
          bubblePaint.setShadowLayer(3.0F, 0.0F, 0.0F, Color.argb(64, 0, 0, 0));

          Paint textPaint = new Paint();
          textPaint.setColor(Color.WHITE);
          textPaint.setAntiAlias(true);
          textPaint.setTextSize(50.0F * this.scaledDensity);

          float doublePadding = this.bubblePadding * 2.0F;
          float textWidth = textPaint.measureText(this.sections[this.selectedSection]);
          // The bubble is a square whose side is the text's line height plus padding on both
          // sides; the label is centred inside it by its measured width.
          float bubbleSize = doublePadding + textPaint.descent() - textPaint.ascent();

          RectF bubbleBounds = new RectF((this.viewWidth - bubbleSize) / 2.0F, (this.viewHeight - bubbleSize) / 2.0F, (this.viewWidth - bubbleSize) / 2.0F + bubbleSize, (this.viewHeight - bubbleSize) / 2.0F + bubbleSize);

          canvas.drawRoundRect(bubbleBounds, 5.0F * this.density, 5.0F * this.density, bubblePaint);
          canvas.drawText(this.sections[this.selectedSection], (bubbleSize - textWidth) / 2.0F + bubbleBounds.left - 1.0F, bubbleBounds.top + this.bubblePadding - textPaint.ascent() + 1.0F, textPaint);
        }

        Paint letterPaint = new Paint();
        letterPaint.setColor(Color.parseColor("#ff2570ba"));
        letterPaint.setFakeBoldText(true);
        letterPaint.setAlpha((int)(255.0F * this.alpha));
        letterPaint.setAntiAlias(true);
        letterPaint.setTextSize(12.0F * this.scaledDensity);

        // Uses the same slice height as sectionForY, so each letter sits over the band of y values
        // that selects it; subtracting the negative ascent turns a row top into a baseline.
        float sectionHeight = (this.indexBounds.height() - this.padding * 2.0F) / sectionCount;
        float paddingTop = (sectionHeight - (letterPaint.descent() - letterPaint.ascent())) / 2.0F;
        for (int i = 0; i < sectionCount; i++)
          canvas.drawText(this.sections[i], this.indexBounds.left + (this.stripWidth - letterPaint.measureText(this.sections[i])) / 2.0F, this.indexBounds.top + this.padding + i * sectionHeight + paddingTop - letterPaint.ascent(), letterPaint);
      }
    }
  }

  public void setAdapter(Adapter adapter)
  {
    // An adapter that is not a SectionIndexer leaves the previous indexer and sections in place;
    // getSections must return a String[] or the cast throws ClassCastException.
    if ((adapter instanceof SectionIndexer)) {
      this.indexer = ((SectionIndexer)adapter);
      this.sections = ((String[])this.indexer.getSections());
    }
  }

  public boolean onTouchEvent(MotionEvent me) {
    switch (me.getAction()) {
    case MotionEvent.ACTION_DOWN:
      // A press inside the visible strip stops any fade, starts a drag
      // and jumps the list. Returning true keeps the list from scrolling. Without an indexer set
      // through setAdapter the press is left to the list.
      if ((this.state != 0) && (this.indexer != null) && (isTouchInStrip(me.getX(), me.getY()))) {
        setState(2);
        this.dragging = true;
        this.selectedSection = sectionForY(me.getY());
        this.listView.setSelection(this.indexer.getPositionForSection(this.selectedSection));
        return true;
      }
      // falls through: a touch outside the strip ends any drag
    case MotionEvent.ACTION_UP:
      if (this.dragging) {
        this.dragging = false;
        this.selectedSection = -1;
      }
      break;
    // During a drag every move is consumed, and a move outside the strip keeps the last section
    // and list position.
    case MotionEvent.ACTION_MOVE:
      if (this.dragging) {
        if (isTouchInStrip(me.getX(), me.getY())) {
          this.selectedSection = sectionForY(me.getY());
          this.listView.setSelection(this.indexer.getPositionForSection(this.selectedSection));
        }
        return true;
      }
      break;
    }

    return false;
  }

  public void reset()
  {
  }
}
