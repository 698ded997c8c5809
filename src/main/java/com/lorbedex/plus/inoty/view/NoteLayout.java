/*
 * Builds a panel showing the current day and time, today's and tomorrow's calendar events in two
 * lists, and a search box that filters installed apps in a grid. The constructor inflates
 * layout_note, then initView binds the views, loads the apps and wires the filter, and initEvents
 * attaches click handlers; initView must run first because initEvents uses the views it finds.
 * Events are not loaded at construction: updateNoti starts a background task that reads both
 * lists, then fills them on the main thread. Each tap that opens another screen first sends
 * message 1 to the supplied handler, and the activity starts 300 ms later.
 */
package com.lorbedex.plus.inoty.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorbedex.plus.inoty.App;
import com.lorbedex.plus.inoty.R;
import com.lorbedex.plus.inoty.adapter.EventCalendarAdapter;
import com.lorbedex.plus.inoty.adapter.SearchAppInstallAdapter;
import com.lorbedex.plus.inoty.model.EventModel;
import com.lorbedex.plus.inoty.model.ItemAppModel;
import com.lorbedex.plus.inoty.util.UtilityiNotyPro;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class NoteLayout extends LinearLayout {
    /**
     * Backing list given to the app grid's adapter; the search filter clears and refills it in
     * place.
     */
    private ArrayList<ItemAppModel> arrAppInstall;
    /**
     * Full, unfiltered copy of the app list, made once in initView; each filter pass starts from
     * it.
     */
    private ArrayList<ItemAppModel> arrAppInstallAttach;
    private EditText edtSearch;
    private GridView grSearchApp;
    /**
     * Gets an empty message 1 before every launch and after each app tap.
     */
    private Handler handler;
    private ImageView imageCancel;
    private LinearLayout layoutTomorroww;
    /**
     * Written by the background task and read in onPostExecute; null until the first successful
     * load.
     */
    private List<EventModel> listEventToday;
    private List<EventModel> listEventTomorrow;
    private Context mContext;
    private ListView lvEventToday;
    private ListView lvEventTomorrow;
    /**
     * Height passed to the constructor; the search grid gets half of it.
     */
    private int height;
    private ScrollView svApp;
    private TextView txtDay;
    private TextView txtShow;
    private TextView txtTime;
    private TextView txtToday;
    private TextView txtTomorow;

    /**
     * Runs both calendar queries off the main thread, then shows the results; an AsyncTask
     * instance can execute only once, so updateNoti makes a new one per call.
     */
    class Asyn extends AsyncTask<Void, Void, Void> {
        private Asyn() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void loadEvents(Void... voidArr) {

            // Any exception, such as a missing calendar permission or a bad row, is dropped, so
            // the lists keep their old values: null on the first run, otherwise the previous
            // results. If only tomorrow's read fails, today's list is still updated.
            try {

                listEventToday = UtilityiNotyPro.readCalendarEventToday(mContext);
                listEventTomorrow = UtilityiNotyPro.readCalendarEventToMorow(mContext);
            } catch (Exception e) {
            }

            return null;
        }
        /**
         * Runs on the main thread, where views may be changed; a null or empty list shows its "no
         * event" text and hides the list.
         */
        protected void showEvents(Void voidArr){
            super.onPostExecute(voidArr);
            if (listEventToday == null || listEventToday.size() == 0) {
                txtToday.setVisibility(View.VISIBLE);
                lvEventToday.setVisibility(View.GONE);
            } else {
                txtToday.setVisibility(View.GONE);
                lvEventToday.setVisibility(View.VISIBLE);
                EventCalendarAdapter eventCalendarAdapter = new EventCalendarAdapter(listEventToday, mContext);
                lvEventToday.setAdapter(eventCalendarAdapter);
                // Focus and selection are turned off so the lists do not take focus from the rest
                // of the panel.
                lvEventToday.setFocusableInTouchMode(false);
                lvEventToday.setFocusable(false);
                lvEventToday.setSelected(false);
            }
            if (listEventTomorrow == null || listEventTomorrow.size() == 0) {
                txtTomorow.setVisibility(View.VISIBLE);
                lvEventTomorrow.setVisibility(View.GONE);
            } else {
                txtTomorow.setVisibility(View.GONE);
                lvEventTomorrow.setVisibility(View.VISIBLE);
                EventCalendarAdapter tomorrowAdapter = new EventCalendarAdapter(listEventTomorrow, mContext);
                lvEventTomorrow.setAdapter(tomorrowAdapter);
                lvEventTomorrow.setFocusableInTouchMode(false);
                lvEventTomorrow.setFocusable(false);
                lvEventTomorrow.setSelected(false);
            }
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            // The task methods only forward, so the loading and display work lives in loadEvents
            // and showEvents.
            return loadEvents(voidArr);
        }

        @Override
        protected void onPostExecute(Void voidArr) {

            showEvents(voidArr);
        }
    }

    public NoteLayout(Context context, Handler handler, int height) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_note, this);
        this.handler = handler;
        this.mContext = context;
        this.height=height;
        initView();
        initEvents();
    }

    private void initEvents() {


        this.txtShow.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Toggles tomorrow's section and flips the label between Show More and Show Less.
                if (NoteLayout.this.layoutTomorroww.getVisibility() == View.VISIBLE) {
                    NoteLayout.this.layoutTomorroww.setVisibility(View.GONE);
                    NoteLayout.this.txtShow.setText("Show More");
                } else {
                    NoteLayout.this.layoutTomorroww.setVisibility(View.VISIBLE);
                    NoteLayout.this.txtShow.setText("Show Less");
                }
            }
        });

        this.lvEventToday.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long id) {
                // Message 1 goes out at once and the event opens 300 ms later, on a Handler bound
                // to the main looper because this runs in a click callback.
                NoteLayout.this.handler.sendEmptyMessage(1);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The tapped item is looked up when the delayed task runs, and its _id
                        // value becomes the last segment of the calendar URI.
                        EventModel calendarEvent = (EventModel) adapterView.getItemAtPosition(position);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("content://com.android.calendar/events/" + calendarEvent.getIdEvent()));
                        // FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity;
                        // NO_HISTORY drops the opened screen once the user leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        NoteLayout.this.mContext.startActivity(intent);
                    }
                }, 300);
            }
        });
        this.lvEventTomorrow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long id) {
                // Same as the today list: message 1, then the tapped event opens 300 ms later.
                NoteLayout.this.handler.sendEmptyMessage(1);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        EventModel calendarEvent = (EventModel) adapterView.getItemAtPosition(position);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("content://com.android.calendar/events/" + calendarEvent.getIdEvent()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                        NoteLayout.this.mContext.startActivity(intent);
                    }
                }, 300);
            }
        });
        findViewById(R.id.btn_calendar).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                NoteLayout.this.handler.sendEmptyMessage(1);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_EDIT);
                        // ACTION_EDIT with the event item MIME type asks the calendar app for its
                        // new-event editor.
                        intent.setType("vnd.android.cursor.item/event");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        NoteLayout.this.mContext.startActivity(intent);
                    }
                }, 300);
            }
        });
        // Today's "no event" text works as a shortcut: tapping it opens the calendar's
        // insert-event screen.
        this.txtToday.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                NoteLayout.this.handler.sendEmptyMessage(1);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_INSERT);
                        intent.setData(CalendarContract.Events.CONTENT_URI);

                        // Only NEW_TASK is set here, unlike the view and edit launches above.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        NoteLayout.this.mContext.startActivity(intent);
                    }
                }, 300);
            }
        });
        // Same insert shortcut for tomorrow's placeholder; no start time is put in the intent.
        this.txtTomorow.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                NoteLayout.this.handler.sendEmptyMessage(1);
                new Handler().postDelayed(new Runnable() {


                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_INSERT);
                        intent.setData(CalendarContract.Events.CONTENT_URI);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        NoteLayout.this.mContext.startActivity(intent);
                    }
                }, 300);
            }
        });
    }


    private void initView() {
        this.txtDay = findViewById(R.id.txt_day);
        this.txtTime = findViewById(R.id.txt_time);
        this.layoutTomorroww = findViewById(R.id.layout_tomoroww);
        this.txtShow = findViewById(R.id.txt_show);
        this.lvEventToday = findViewById(R.id.lv_event_today);
        this.lvEventTomorrow = findViewById(R.id.lv_event_tomorrow);
        this.txtToday = findViewById(R.id.tv_noEvent);
        this.txtTomorow = findViewById(R.id.tv_noEventTomorrow);
        this.edtSearch = findViewById(R.id.edt_search);
        this.svApp = findViewById(R.id.scroll_infor);
        this.imageCancel = findViewById(R.id.image_cancel);
        this.grSearchApp = findViewById(R.id.gr_search_app);
        // The package manager query runs on the constructing thread, so building this layout waits
        // until every launcher icon has loaded.
        this.arrAppInstall = UtilityiNotyPro.load(getContext());
        this.arrAppInstallAttach = new ArrayList<>();
        this.arrAppInstallAttach.addAll(this.arrAppInstall);
        // The adapter is given arrAppInstall, the list the text filter below refills before
        // calling notifyDataSetChanged.
        final SearchAppInstallAdapter searchAppInstallAdapter = new SearchAppInstallAdapter(this.arrAppInstall, getContext());
        searchAppInstallAdapter.setOnClick(new SearchAppInstallAdapter.onClick() {
            public void click() {
                // Tapping an app sends message 1 and leaves search mode.
                NoteLayout.this.handler.sendEmptyMessage(1);
                NoteLayout.this.clearFocus();
            }
        });
        this.grSearchApp.setAdapter(searchAppInstallAdapter);
        this.edtSearch.clearFocus();
        // Sets the height on the LayoutParams the grid got from inflation, so it takes half of the
        // given height.
        this.grSearchApp.getLayoutParams().height = this.height/2;

        // The pattern joins the day text and a 24-hour time with "_", and split gives two parts:
        // index 0 the weekday, month name and day, index 1 a time such as 14:05.
        setTime(new SimpleDateFormat("EEEE, MMMM d_HH:mm",Locale.US).format(System.currentTimeMillis()).split("_"));

        this.edtSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus turns on search mode: cancel button and grid shown, event scroll
                // view hidden; losing focus reverses this.
                if (hasFocus) {
                    NoteLayout.this.imageCancel.setVisibility(View.VISIBLE);
                    NoteLayout.this.grSearchApp.setVisibility(View.VISIBLE);
                    NoteLayout.this.svApp.setVisibility(View.GONE);
                    return;
                }
                NoteLayout.this.imageCancel.setVisibility(View.GONE);
                NoteLayout.this.grSearchApp.setVisibility(View.GONE);
                NoteLayout.this.svApp.setVisibility(View.VISIBLE);
            }
        });
        this.edtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The query and each app name are lowercased with the default locale and tested
                // for a substring, so "ma" matches both "Maps" and "Gmail".
                String filter = (charSequence + "").toLowerCase(Locale.getDefault());
                // The visible list is emptied and rebuilt from the full copy, so each keystroke
                // filters from scratch instead of narrowing the last result; an empty query
                // restores every app.
                NoteLayout.this.arrAppInstall.clear();
                if ((charSequence + "").equalsIgnoreCase("")) {
                    NoteLayout.this.arrAppInstall.addAll(NoteLayout.this.arrAppInstallAttach);
                } else {
                    Iterator<ItemAppModel> it = NoteLayout.this.arrAppInstallAttach.iterator();
                    while (it.hasNext()) {
                        ItemAppModel itemAppInstall = it.next();
                        if (itemAppInstall.getName().toLowerCase(Locale.getDefault()).contains(filter)) {
                            NoteLayout.this.arrAppInstall.add(itemAppInstall);
                        }
                    }
                }
                searchAppInstallAdapter.notifyDataSetChanged();
            }
        });
        this.imageCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                NoteLayout.this.clearFocus();
            }
        });
    }





    /**
     * Expects at least two elements: index 0 goes to the day label and index 1 to the time label;
     * a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public void setTime(String[] time) {
        txtTime.setText(time[1]);
        txtDay.setText(time[0]);
    }


    /**
     * Each call starts a fresh task on AsyncTask's default serial executor, so calls run one after
     * another.
     */
    public void updateNoti() {
        new Asyn().execute();
    }

    @Override
    public void clearFocus() {
        // Acts only while the search box has focus, so otherwise nothing happens; the parent's
        // clearFocus is not called.
        if (this.edtSearch.isFocused()) {
            this.edtSearch.clearFocus();
            this.grSearchApp.setVisibility(View.GONE);
            this.svApp.setVisibility(View.VISIBLE);
            // Clearing the text fires onTextChanged with an empty query, which restores the full
            // app list for the next search.
            this.edtSearch.setText("");
            ((InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.edtSearch.getWindowToken(), 0);
        }
    }
}
