/*
 * Lets the user edit which of three slots on each of seven days are free, starting from the string
 * saved in Preference. getmap parses that string into mapFreeTime, which maps each day from 1 to 7
 * to the slot digits chosen that day, such as "13". listMap holds each day's three ImageButtons in
 * the same day order. Clicks on a slot or a day label change mapFreeTime and the button images
 * together, so the two stay in step. Submit serialises mapFreeTime with getStringForMap, saves it
 * and returns it, while back closes without doing either.
 */
package com.fenrevio.school.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 编辑空闲时间
 */
public class FreeTimeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Day 1 to 7 mapped to the slot digits chosen that day, in any order, or "" when none; getmap
     * always fills all seven keys, so its size is 7.
     */
    private HashMap<Integer, String> mapFreeTime = new HashMap<>();

    private ImageButton[] week1 = new ImageButton[3];
    private ImageButton[] week2 = new ImageButton[3];
    private ImageButton[] week3 = new ImageButton[3];
    private ImageButton[] week4 = new ImageButton[3];
    private ImageButton[] week5 = new ImageButton[3];
    private ImageButton[] week6 = new ImageButton[3];
    private ImageButton[] week7 = new ImageButton[3];
    /**
     * Day i+1's buttons sit at index i; each array holds slots 1, 2 and 3 at indices 0, 1 and 2.
     */
    private ArrayList<ImageButton[]> listMap = new ArrayList<>();

    private TextView text_title, text_right;
    private TextView button_week1, button_week2, button_week3, button_week4, button_week5, button_week6, button_week7;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_time);
        // Order matters: ininView fills listMap and mapFreeTime, which setListener and setDate
        // both read.
        ininView();
        setListener();
        setDate();
    }

    private void setListener() {
        findViewById(R.id.back).setOnClickListener(this);
        text_right.setOnClickListener(this);
        button_week1.setOnClickListener(this);
        button_week2.setOnClickListener(this);
        button_week3.setOnClickListener(this);
        button_week4.setOnClickListener(this);
        button_week5.setOnClickListener(this);
        button_week6.setOnClickListener(this);
        button_week7.setOnClickListener(this);
        for (int i = 0; i < listMap.size(); i++) {
            setImageLisener(listMap.get(i));
        }
    }

    /**
     * Marks the saved slots with the ok image, and slots not set keep the image from the layout;
     * with day 3 holding "12", listMap.get(2)[0] and [1] get ok.
     */
    private void setDate() {
        for (int i = 0; i < mapFreeTime.size(); i++) {
            String v = mapFreeTime.get(i + 1);
            if (v.contains("1")) {
                listMap.get(i)[0].setImageResource(R.mipmap.ok);
            }
            if (v.contains("2")) {
                listMap.get(i)[1].setImageResource(R.mipmap.ok);
            }
            if (v.contains("3")) {
                listMap.get(i)[2].setImageResource(R.mipmap.ok);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Day labels toggle the whole day; the slot ids below toggle one slot, passing its
            // day, its digit and its button.
            case R.id.week1:
                clickWeek(1);
                break;
            case R.id.week2:
                clickWeek(2);
                break;
            case R.id.week3:
                clickWeek(3);
                break;
            case R.id.week4:
                clickWeek(4);
                break;
            case R.id.week5:
                clickWeek(5);
                break;
            case R.id.week6:
                clickWeek(6);
                break;
            case R.id.week7:
                clickWeek(7);
                break;
            case R.id.week1_1:
                clickSingle(1, "1", week1[0]);
                break;
            case R.id.week2_1:
                clickSingle(2, "1", week2[0]);
                break;
            case R.id.week3_1:
                clickSingle(3, "1", week3[0]);
                break;
            case R.id.week4_1:
                clickSingle(4, "1", week4[0]);
                break;
            case R.id.week5_1:
                clickSingle(5, "1", week5[0]);
                break;
            case R.id.week6_1:
                clickSingle(6, "1", week6[0]);
                break;
            case R.id.week7_1:
                clickSingle(7, "1", week7[0]);
                break;

            case R.id.week1_2:
                clickSingle(1, "2", week1[1]);
                break;
            case R.id.week2_2:
                clickSingle(2, "2", week2[1]);
                break;
            case R.id.week3_2:
                clickSingle(3, "2", week3[1]);
                break;
            case R.id.week4_2:
                clickSingle(4, "2", week4[1]);
                break;
            case R.id.week5_2:
                clickSingle(5, "2", week5[1]);
                break;
            case R.id.week6_2:
                clickSingle(6, "2", week6[1]);
                break;
            case R.id.week7_2:
                clickSingle(7, "2", week7[1]);
                break;
            case R.id.week1_3:
                clickSingle(1, "3", week1[2]);
                break;
            case R.id.week2_3:
                clickSingle(2, "3", week2[2]);
                break;
            case R.id.week3_3:
                clickSingle(3, "3", week3[2]);
                break;
            case R.id.week4_3:
                clickSingle(4, "3", week4[2]);
                break;
            case R.id.week5_3:
                clickSingle(5, "3", week5[2]);
                break;
            case R.id.week6_3:
                clickSingle(6, "3", week6[2]);
                break;
            case R.id.week7_3:
                clickSingle(7, "3", week7[2]);
                break;

            // Leaves without saving or setting a result.
            case R.id.back:
                finish();
                break;
            case R.id.text_right:
                // The serialised string is saved to the preference and also returned under "value"
                // with result code CODE_RESULT_FREETIME.
                String free = getStringForMap(mapFreeTime);
                Preference.getPreference(this).setFreeTime(free);
                Intent intent = new Intent();
                intent.putExtra("value", free);
                setResult(UserInfoActivity.CODE_RESULT_FREETIME, intent);
                finish();
                break;

        }
    }

    private void setImageLisener(ImageButton[] arr) {
        for (int i = 0; i < arr.length; i++) {
            arr[i].setOnClickListener(this);
        }
    }

    /**
     * Toggles one digit: if present it is removed and the button cleared, and if absent it is
     * appended and the button ticked. Digits can end up out of order, e.g. "2" and then slot 1
     * gives "21", which does no harm because every reader uses contains.
     */
    private void clickSingle(int week, String stage, ImageButton button) {
        if (mapFreeTime.get(week).contains(stage)) {
            button.setImageResource(R.mipmap.transparency);
            // The digit has no regex meaning, so replaceAll removes it literally.
            String slots = mapFreeTime.get(week).replaceAll(stage, "");
            mapFreeTime.put(week, slots);
        } else {
            button.setImageResource(R.mipmap.ok);
            String slots = mapFreeTime.get(week) + stage;
            mapFreeTime.put(week, slots);
        }
    }

    private void clickWeek(int week) {
        String value = mapFreeTime.get(week);
        // All three slots set clears the day; any other state, including a partly set day, fills
        // it with "123", e.g. "13" becomes "123".
        if (value.contains("1") && value.contains("2") && value.contains("3")) {
            // week1.length is 3, the same as every day's array.
            for (int i = 0; i < week1.length; i++) {
                listMap.get(week - 1)[i].setImageResource(R.mipmap.transparency);
            }
            mapFreeTime.put(week, "");
        } else {
            for (int i = 0; i < week1.length; i++) {
                listMap.get(week - 1)[i].setImageResource(R.mipmap.ok);
            }
            mapFreeTime.put(week, "123");
        }
    }

    private void ininView() {
        text_title = (TextView) findViewById(R.id.text_title);
        text_right = (TextView) findViewById(R.id.text_right);

        button_week1 = (TextView) findViewById(R.id.week1);
        button_week2 = (TextView) findViewById(R.id.week2);
        button_week3 = (TextView) findViewById(R.id.week3);
        button_week4 = (TextView) findViewById(R.id.week4);
        button_week5 = (TextView) findViewById(R.id.week5);
        button_week6 = (TextView) findViewById(R.id.week6);
        button_week7 = (TextView) findViewById(R.id.week7);

        week1[0] = (ImageButton) findViewById(R.id.week1_1);
        week1[1] = (ImageButton) findViewById(R.id.week1_2);
        week1[2] = (ImageButton) findViewById(R.id.week1_3);
        week2[0] = (ImageButton) findViewById(R.id.week2_1);
        week2[1] = (ImageButton) findViewById(R.id.week2_2);
        week2[2] = (ImageButton) findViewById(R.id.week2_3);
        week3[0] = (ImageButton) findViewById(R.id.week3_1);
        week3[1] = (ImageButton) findViewById(R.id.week3_2);
        week3[2] = (ImageButton) findViewById(R.id.week3_3);
        week4[0] = (ImageButton) findViewById(R.id.week4_1);
        week4[1] = (ImageButton) findViewById(R.id.week4_2);
        week4[2] = (ImageButton) findViewById(R.id.week4_3);
        week5[0] = (ImageButton) findViewById(R.id.week5_1);
        week5[1] = (ImageButton) findViewById(R.id.week5_2);
        week5[2] = (ImageButton) findViewById(R.id.week5_3);
        week6[0] = (ImageButton) findViewById(R.id.week6_1);
        week6[1] = (ImageButton) findViewById(R.id.week6_2);
        week6[2] = (ImageButton) findViewById(R.id.week6_3);
        week7[0] = (ImageButton) findViewById(R.id.week7_1);
        week7[1] = (ImageButton) findViewById(R.id.week7_2);
        week7[2] = (ImageButton) findViewById(R.id.week7_3);
        listMap.add(week1);
        listMap.add(week2);
        listMap.add(week3);
        listMap.add(week4);
        listMap.add(week5);
        listMap.add(week6);
        listMap.add(week7);

        String freeTime = Preference.getPreference(this).getFreeTime();
        if (StringUtils.isEmpty(freeTime)) {
            // Default when nothing is saved: seven empty segments joined by "-", which getmap
            // parses into seven empty days.
            freeTime = ",-,-,-,-,-,-,";
        }
        mapFreeTime = getmap(freeTime);

        text_title.setText("空闲时间");
        text_right.setText("提交");
    }

    /**
     * 解析 "-" 分隔的七段空闲时间字符串，按星期 1..7 存入 map
     */
    private HashMap<Integer, String> getmap(String freeTime) {
        // Expects at least six "-" separators; with fewer, lastIndexOf returns -1 and substring
        // throws.
        HashMap<Integer, String> map = new HashMap<>();
        // Walks days 7 down to 2, each time taking the text from the last "-" as that day's
        // segment and cutting it off, so what is left after day 2 is day 1's segment. Digits are
        // collected in order 1, 2, 3. On ",1,2-,-,-,-,-,-,3", day 7 gets "-,3" and so "3", days 6
        // to 2 get "-," and so "", and ",1,2" remains for day 1, giving "12".
        for (int i = 7; i > 0; i--) {
            String value = "";
            if (i == 1) {
                if (freeTime.contains("1")) {
                    value += "1";
                }
                if (freeTime.contains("2")) {
                    value += "2";
                }
                if (freeTime.contains("3")) {
                    value += "3";
                }
            } else {
                String segment = freeTime.substring(freeTime.lastIndexOf("-"), freeTime.length());
                if (segment.contains("1")) {
                    value += "1";
                }
                if (segment.contains("2")) {
                    value += "2";
                }
                if (segment.contains("3")) {
                    value += "3";
                }
                freeTime = freeTime.substring(0, freeTime.lastIndexOf("-"));
            }
            map.put(i, value);
        }
        return map;
    }

    /**
     * Builds the stored form, the inverse of getmap: each day gives "," when empty, or ",d" for
     * each digit in order 1, 2, 3, and the days are joined by "-". Day 1 "31", day 7 "2" and the
     * rest empty give ",1,3-,-,-,-,-,-,2".
     */
    private String getStringForMap(HashMap<Integer, String> map) {
        String value = "";
        for (int i = 0; i < mapFreeTime.size(); i++) {
            String v = mapFreeTime.get(i + 1);
            if (StringUtils.isEmpty(v)) {
                value += ",";
            } else {
                if (v.contains("1")) {
                    value += ",1";
                }
                if (v.contains("2")) {
                    value += ",2";
                }
                if (v.contains("3")) {
                    value += ",3";
                }
            }

            // No separator after the last day, leaving exactly six "-" as getmap expects.
            if (i != mapFreeTime.size() - 1) {
                value += "-";
            }

        }
        return value;
    }
}
