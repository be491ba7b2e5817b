/*
 * Draws a program guide as a grid of channel rows across seven days, each day dayWidth pixels
 * wide, with time mapped linearly to x. setChannels must run first: it fixes baseDate to now and
 * places the time bar, one empty row per channel, the logo column and the time labels. After that,
 * scroll listeners call updateVisibleStrips, which creates a strip for each newly visible day and
 * channel, stores it in programGrid and starts a background ProgramLoadTask. They also keep
 * selectedDay and the day label in step with scrolling. startCalendar is scratch state shared by
 * several methods.
 */
package com.melveren.tivibucep.view.tvguide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.network.ProgramInfo;
import com.evridex.webtv.commons.network.ReminderManager;
import com.evridex.webtv.commons.network.SessionEntry;
import com.evridex.webtv.commons.util.LocaleStrings;
import com.evridex.webtv.commons.util.ServerClock;
import com.evridex.webtv.commons.util.StreamUtils;
import com.evridex.webtv.commons.view.RemoteImageView;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.FontProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TvGuideComponent extends FrameLayout
{

    /**
     * Row height, 64 dp in pixels; a channel's index is a y offset divided by this.
     */
    final int channelHeight;

    HorScroller horizontalScroller;

    CustomScrollView verticalScroller;

    private ImageButton nextDayButton;

    private ImageButton previousDayButton;

    private TextView currentDayLabel;

    private View timeBar;

    private RelativeLayout timeTableLayout;

    StripGrid programGrid;

    LinearLayout contentPane;

    LinearLayout channelsContainer;

    ProgramSelectionListener listener;

    ReminderManager channelList;

    private Date baseDate;

    LayoutInflater inflater;

    /**
     * Holds the last visible index range, not pixels: left and right are days, top and bottom are
     * channels.
     */
    Rect visibleRect = new Rect();

    /**
     * Starts at -1, which selectDay never produces, so its first call always applies.
     */
    int selectedDay = -1;

    Typeface dateTypeface;

    Typeface titleTypeface;
    
    /**
     * Default-zone scratch calendar reused by selectDay, loadProgramStrip, addTimeLabels and
     * setChannels; each resets it with setTime before use.
     */
    private Calendar startCalendar;

    private Calendar endCalendar;

    /**
     * One hour is 160 dp; with dayWidth at 24 hours, this sets the horizontal scale of the whole
     * guide.
     */
    private final int hourWidth;

    /**
     * Width of one half-hour label slot, 80 dp, half of hourWidth.
     */
    private final int slotWidth;

    /**
     * hourWidth over the 3,600,000 ms in an hour, e.g. at 320 px per hour, 45 minutes (2,700,000
     * ms) span about 240 px.
     */
    final float pixelsPerMillisecond;

    final int dayWidth;
    
    final int itemMargin;

    View.OnClickListener programClickListener;

    /**
     * Reused buffer for each program's time text, cleared before every use.
     */
    StringBuilder timeText;

    public TvGuideComponent(Context context)
    {
        super(context);
        endCalendar = Calendar.getInstance(ServerClock.utcZone);
        startCalendar = Calendar.getInstance();
        // Sizes are converted from dp to pixels once here, and all later layout math uses these
        // pixel values.
        channelHeight = StreamUtils.dipToPixels(64f, TivibuManager.getInstance());
        hourWidth = StreamUtils.dipToPixels(160f, TivibuManager.getInstance());
        slotWidth = StreamUtils.dipToPixels(80f, TivibuManager.getInstance());
        itemMargin = StreamUtils.dipToPixels(2f, TivibuManager.getInstance());
        pixelsPerMillisecond = hourWidth / 3.6E06F;
        dayWidth = hourWidth * 24;
        timeText = new StringBuilder();
        programClickListener = new ProgramClickListener(this);

        initViews(context);
    }

    /**
     * Same setup as the one-argument constructor, for inflation from XML.
     */
    public TvGuideComponent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        endCalendar = Calendar.getInstance(ServerClock.utcZone);
        startCalendar = Calendar.getInstance();
        channelHeight = StreamUtils.dipToPixels(64f, TivibuManager.getInstance());
        hourWidth = StreamUtils.dipToPixels(160f, TivibuManager.getInstance());
        slotWidth = StreamUtils.dipToPixels(80f, TivibuManager.getInstance());
        itemMargin = StreamUtils.dipToPixels(2f, TivibuManager.getInstance());
        pixelsPerMillisecond = hourWidth / 3.6E06F;
        dayWidth = hourWidth * 24;
        timeText = new StringBuilder();
        programClickListener = new ProgramClickListener(this);

        initViews(context);
    }

    // Builds the view of a single program, positioned inside the strip of its day.
    static View createProgramView(TvGuideComponent component, ViewGroup parent, ProgramInfo program, Date dayStart)
    {
        // The inflater is fetched once and kept on the component.
        if (component.inflater == null)
            component.inflater = (LayoutInflater) component.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

        View view = component.inflater.inflate(R.layout.tvg_program_view, parent, false);
        TextView titleLabel = (TextView) view.findViewById(R.id.lbl_program_title);
        titleLabel.setTypeface(component.titleTypeface);
        TextView dateLabel = (TextView) view.findViewById(R.id.lbl_program_date);
        dateLabel.setTypeface(component.dateTypeface);
        ImageView reminderIcon = (ImageView) view.findViewById(R.id.reminder_icon);

        // The reminder icon shows only when the session holds a reminder for this program.
        if (TivibuManager.getInstance().getSessionManager().reminders.hasReminderFor(program))
            reminderIcon.setVisibility(View.VISIBLE);
        else
            reminderIcon.setVisibility(View.GONE);

        // Width is the duration in pixels less one margin on each side, and left is the start's
        // offset from dayStart plus one margin, so neighbors keep a two-margin gap. E.g. at 320 px
        // per hour with 4 px margins, a 20:30 to 21:15 program gets width 240 - 8 = 232 and left
        // 6560 + 4 = 6564.
        long duration = program.getEndTime().getTime() - program.getStartTime().getTime();
        int width = (int) (duration * component.pixelsPerMillisecond) - component.itemMargin * 2;
        int left = (int) ((program.getStartTime().getTime() - dayStart.getTime()) * component.pixelsPerMillisecond)
                + component.itemMargin;

        String startText = TivibuManager.getInstance().getFormatter().format(program.getStartTime(), "HH:mm");
        String endText = TivibuManager.getInstance().getFormatter().format(program.getEndTime(), "HH:mm");

        titleLabel.setText(program.getProgName());
        // Text reads start, end and whole minutes truncated, e.g. 20:30 - 21:15 (45 dk.).
        component.timeText.delete(0, component.timeText.length());
        component.timeText.append(startText).append(" - ").append(endText).append(" (");
        component.timeText.append((int) (duration / 60000.0F)).append(" dk.)");
        dateLabel.setText(component.timeText.toString());

        // Height is 80% of a row, centered vertically in the strip; the 12 padding is in pixels.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
                Math.round(component.channelHeight * 0.8F));
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.leftMargin = left;
        view.setBackgroundResource(R.drawable.epg_program_bg);
        view.setPadding(12, 0, 0, 0);
        view.setLayoutParams(lp);
        // findProgramView matches reminders against this ProgramInfo tag.
        view.setTag(program);
        view.setOnClickListener(component.programClickListener);
        return view;
    }

    // Returns the loaded program view that matches the given reminder, or null.
    static View findProgramView(TvGuideComponent component, SessionEntry reminder)
    {
        // Scans each created strip, day by day and channel by channel, and returns the first child
        // whose ProgramInfo tag matches; cells with no strip yet are skipped.
        if (reminder != null)
        {
            for (int day = 0; day < component.programGrid.getDayCount(); day++)
            {
                for (int ch = 0; ch < component.programGrid.getChannelCount(); ch++)
                {
                    EpgDailyStripView stripView = (EpgDailyStripView) component.programGrid.get(day, ch);
                    if (stripView == null)
                        continue;

                    for (int c = 0; c < stripView.getChildCount(); c++)
                    {
                        View child = stripView.getChildAt(c);
                        Object tag = child.getTag();
                        if (tag != null && tag instanceof ProgramInfo
                                && ReminderManager.matches(reminder, (ProgramInfo) tag))
                            return child;
                    }
                }
            }
        }
        return null;
    }

    private void selectDay(int day)
    {
        // Clamps to days 0 to 6; the previous-day button hides on day 0 and the next-day button on
        // day 6.
        day = Math.max(0, day);
        day = Math.min(6, day);

        if (selectedDay == day)
            return;

        selectedDay = day;

        previousDayButton.setVisibility(day == 0 ? View.INVISIBLE : View.VISIBLE);
        nextDayButton.setVisibility(day == 6 ? View.INVISIBLE : View.VISIBLE);

        // The label shows baseDate plus day, e.g. day 2 from a Monday base shows that Wednesday's
        // date and its translated name.
        Calendar cal = startCalendar;
        cal.setTime(baseDate);
        cal.add(Calendar.DAY_OF_MONTH, day);
        Date theDay = cal.getTime();
        String date = TivibuManager.getInstance().getFormatter().format(theDay, "dd:MM:yyyy");
        String dayName = TivibuManager.getInstance().getFormatter().format(theDay, "EEEE");
        dayName = LocaleStrings.translateDayName(dayName);
        currentDayLabel.setText(date + " " + dayName);
    }

    /**
     * Starts a background load of one channel's programs for one day. The strip is marked
     * DATA_LOAD_BEGIN before the task runs, so updateVisibleStrips does not start it again
     * meanwhile.
     */
    final void loadProgramStrip(int channelNo, int dayNo, EpgDailyStripView stripView)
    {
        // channelNo indexes channelList's channels, the same order the rows were built in.
        Channel channel = (Channel) channelList.getChannels().get(channelNo);

        // Local midnight of baseDate plus dayNo, e.g. dayNo 1 from a 14:30 base gives the next
        // day's 00:00.
        Calendar cal = startCalendar;
        cal.setTime(baseDate);
        cal.add(Calendar.DAY_OF_MONTH, dayNo);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date dayBegin = cal.getTime();

        cal = endCalendar;
        cal.setTime(baseDate);
        cal.add(Calendar.DAY_OF_MONTH, dayNo);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date dayEnd = cal.getTime();

        // The day is asked for by its local midnight, the same instant its cells are placed from.
        AsyncTask task = new ProgramLoadTask(this, channel, dayBegin, stripView, dayBegin,
                channelNo);
        stripView.setState(EpgDailyStripView.DATA_LOAD_BEGIN);
        task.execute(new Void[0]);
    }

    /**
     * Loads fonts, inflates the guide layout into this view and wires the day buttons, both scroll
     * listeners and the reminder callback; no channel data is needed yet.
     */
    private void initViews(Context context)
    {
        this.dateTypeface = FontProvider.getInstance().getRegularFont(context);
        this.titleTypeface = FontProvider.getInstance().getBoldFont(context);

        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.tv_guide_component, this, true);

        timeTableLayout = (RelativeLayout) findViewById(R.id.tvg_time_table);
        channelsContainer = (LinearLayout) findViewById(R.id.tvg_channels_container);
        contentPane = (LinearLayout) findViewById(R.id.tvg_content_pane);
        timeBar = findViewById(R.id.time_bar);

        currentDayLabel = (TextView) findViewById(R.id.lbl_current_day);
        nextDayButton = (ImageButton) findViewById(R.id.btn_next_day);
        previousDayButton = (ImageButton) findViewById(R.id.btn_previous_day);

        nextDayButton.setOnClickListener(new ScrollForwardClickListener(this));
        previousDayButton.setOnClickListener(new ScrollBackwardClickListener(this));

        horizontalScroller = (HorScroller) findViewById(R.id.tvg_central_horizontal_scroller);
        verticalScroller = (CustomScrollView) findViewById(R.id.tvg_central_vertical_scroller);

        horizontalScroller.setHorizontalFadingEdgeEnabled(false);
        verticalScroller.setVerticalFadingEdgeEnabled(false);

        horizontalScroller.setScrollListener(new HorizontalScrollListener(this));
        verticalScroller.setScrollListener(new VerticalScrollListener(this));

        TivibuManager.getInstance().getSessionManager().reminders.setReminderListener(new ReminderCallback(this));
    }

    // Creates and loads the strips that became visible after a scroll.
    static void updateVisibleStrips(TvGuideComponent component)
    {
        int left = component.horizontalScroller.getScrollX();
        int top = component.verticalScroller.getScrollY();
        int right = left + component.horizontalScroller.getWidth();
        int bottom = top + component.verticalScroller.getHeight();
        // Turns the pixel viewport into index ranges, e.g. scrollY 130, height 400 and 128 px rows
        // give channels 1 to 4, capped at the last channel; days are capped at 6.
        int channelFirst = top / component.channelHeight;
        int channelLast = Math.min(bottom / component.channelHeight,
                -1 + component.channelList.getChannels().size());
        int dayFirst = left / component.dayWidth;
        int dayLast = Math.min(right / component.dayWidth, 6);

        Rect visibleRect = component.visibleRect;

        // Nothing is done while the visible index range is unchanged, so scrolling within the same
        // cells costs only this check.
        if ((visibleRect.left != dayFirst) || (visibleRect.top != channelFirst)
                || (visibleRect.right != dayLast)
                || (visibleRect.bottom != channelLast)) {
            visibleRect.left = dayFirst;
            visibleRect.top = channelFirst;
            visibleRect.right = dayLast;
            visibleRect.bottom = channelLast;
            // channelFirst itself serves as the row loop counter.
            while (channelFirst <= channelLast) {
                int day = dayFirst;
                while (day <= dayLast)
                {
                    EpgDailyStripView stripView = (EpgDailyStripView) component.programGrid.get(day,
                            channelFirst);
                    // A missing strip is created, stored, placed at dayWidth * day in its row and
                    // loaded. An existing strip is loaded again only in DATA_LOAD_END; strips
                    // still loading or in DATA_AVAILABLE are left alone.
                    if (stripView == null)
                    {
                        stripView = new EpgDailyStripView(component.getContext());

                        component.programGrid.set(day, channelFirst, stripView);
                        stripView.setState(EpgDailyStripView.DATA_LOAD_BEGIN);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                component.dayWidth, component.channelHeight);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        params.leftMargin = (component.dayWidth * day);
                        stripView.setLayoutParams(params);
                        // setChannels adds one row per channel in list order, so the channel index
                        // picks the row.
                        RelativeLayout row = (RelativeLayout) component.contentPane
                                .getChildAt(channelFirst);
                        row.addView(stripView);
                        component.loadProgramStrip(channelFirst, day, stripView);
                    }
                    else if (stripView.getState() != EpgDailyStripView.DATA_LOAD_BEGIN
                            && stripView.getState() == EpgDailyStripView.DATA_LOAD_END)
                        component.loadProgramStrip(channelFirst, day, stripView);

                    day++;
                }
                channelFirst++;
            }
        }
    }

    // Lets the scroll listeners change the selected day.
    static void changeDay(TvGuideComponent component, int day)
    {
        // selectDay clamps the value and ignores a repeat of the current day.
        component.selectDay(day);
    }

    /**
     * Adds one logo view per channel, each channelHeight tall, so the logo column lines up with
     * the content rows.
     */
    private void addChannelViews()
    {
        List<Channel> channels = channelList.getChannels();
        for (int ch = 0; ch < channels.size(); ch++)
        {
            Channel channel = channels.get(ch);

            RemoteImageView chView = new RemoteImageView(getContext());
            // Images load through the session's poster loader, keyed by the channel.
            chView.setLoader(TivibuManager.getInstance().getSessionManager().reminders.getPosterLoader());
            chView.setImageKey(channel);
            chView.startLoad();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    channelHeight);
            chView.setLayoutParams(lp);
            chView.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
            chView.setBackgroundResource(R.drawable.epg_bar_bg);
            chView.getImageView().setBackgroundResource(R.drawable.channel_icon_bg_normal);
            channelsContainer.addView(chView);
        }
    }

    /**
     * Adds 48 half-hour labels for each of the 7 days, starting at local midnight of baseDate. 48
     * slots of 80 dp cover 3840 dp, exactly one 24-hour dayWidth. Label h of day d sits at
     * dayWidth * d + slotWidth * h, e.g. day 1, h 3 reads 01:30 at dayWidth + 240 dp.
     */
    private void addTimeLabels()
    {
        Calendar cal = startCalendar;
        cal.setTime(baseDate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        for (int d = 0; d < 7; d++)
        {
            for (int h = 0; h < 48; h++)
            {
                Date time = cal.getTime();

                TextView tv = new TextView(getContext());
                tv.setSingleLine(true);
                tv.setTextColor(Color.WHITE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = dayWidth * d + slotWidth * h;
                tv.setLayoutParams(lp);
                tv.setText(sdf.format(time));
                timeTableLayout.addView(tv);
                // The calendar keeps advancing across days, so each day's labels continue from the
                // previous day's last one.
                cal.add(Calendar.MINUTE, 30);
            }
        }
    }

    /**
     * Smoothly scrolls one day left, never below 0, and does nothing on day 0; the scroll listener
     * then updates the day.
     */
    protected final void scrollBackward()
    {
        if (selectedDay == 0)
            return;

        int currentX = horizontalScroller.getScrollX();
        int xMin = Math.max(0, currentX - dayWidth);
        horizontalScroller.smoothScrollTo(xMin, 0);
    }

    /**
     * Must run before any scrolling, since it fixes baseDate to now and builds everything
     * updateVisibleStrips reads.
     */
    public final void setChannels(ReminderManager channels)
    {
        channelList = channels;
        baseDate = TivibuManager.getInstance().getFormatter().getNow();
        Calendar cal = startCalendar;
        cal.setTime(baseDate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date dayBegin = cal.getTime();

        long dayStartMillis = dayBegin.getTime();
        long now = baseDate.getTime();

        // Time since local midnight places the time bar, e.g. at 14:30, 52,200,000 ms × (320 /
        // 3,600,000) = 4640 px; being under one day, it fits an int.
        int diff = (int) (now - dayStartMillis);
        int timeBarPos = (int) (diff * pixelsPerMillisecond);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) timeBar.getLayoutParams();
        lp.leftMargin = timeBarPos;
        timeBar.setLayoutParams(lp);

        // Scrolls so the view's left edge sits at the current time's x position.
        horizontalScroller.scrollTo(timeBarPos, 0);

        // The grid starts empty; strips are created only as they scroll into view.
        programGrid = new StripGrid(channels.getChannels().size());
        List<Channel> chList = channels.getChannels();
        for (int i = 0; i < chList.size(); i++)
        {
            RelativeLayout line = new RelativeLayout(getContext());
            // Each row spans all seven days so a strip can sit at any day's offset.
            line.setLayoutParams(new LinearLayout.LayoutParams(dayWidth * 7,
                    channelHeight));
            line.setBackgroundResource(R.drawable.epg_bar_bg);
            contentPane.addView(line);
        }

        addChannelViews();
        addTimeLabels();
    }

    public final void setListener(ProgramSelectionListener listener)
    {
        this.listener = listener;
    }

    /**
     * Smoothly scrolls one day right, aiming at most at dayWidth * 7, and does nothing on day 6.
     */
    protected final void scrollForward()
    {
        if (selectedDay == 6)
            return;

        int currentX = horizontalScroller.getScrollX();
        int xMax = Math.min(dayWidth * 7, currentX + dayWidth);
        horizontalScroller.smoothScrollTo(xMax, 0);
    }

    /**
     * Centers the time bar in the viewport and selects day 0, the day of baseDate.
     */
    public final void scrollToNow()
    {
        int scrollX = timeBar.getLeft() - (horizontalScroller.getWidth() / 2);
        horizontalScroller.smoothScrollTo(scrollX, 0);
        selectDay(0);
    }

}
