/*
 * Runs a search screen that combines typed keywords, a saved search history and a grid of popular
 * labels fetched from the server. A non-empty query sent by the keyboard action, the search button
 * or a tap on a history row goes to the front of a comma-separated history string in
 * SharedPreferences. That string is reloaded into allHistory, copied into the adapter-backed
 * historyItems, and the query is sent as the "keyword" extra to MySearchResultActivity. Each edit
 * filters historyItems from allHistory, and an empty query instead hides the keyboard and
 * finishes. Hot labels arrive asynchronously; on success they fill a two-column grid, are cached
 * under "hot" and announced over EventBus.
 */
package com.lanteria.yz.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.HotSearchLabel;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the clear-text icon, the search/cancel button and the clear-history button
 * through one onClick switch on the view id.
 */
public class MySearchActivity extends FragmentActivity implements
        View.OnClickListener {

    private TextView searchButton;
    private ImageView deleteIcon;
    private EditText searchEdit;
    /**
     * Rows currently shown by historyAdapter; refilled in place from allHistory or from a filter
     * result, so the list object handed to the adapter in initData stays the same.
     */
    private List<HistoryItem> historyItems;
    /**
     * Full history parsed from preferences by loadHistory, newest first; filterHistory and the
     * refill steps read it but never change it.
     */
    private List<HistoryItem> allHistory;
    private CustomerListView historyList;
    private TextView historyTitle;
    private Button clearHistoryButton;
    /**
     * Preferences file "search_history"; its key of the same name holds the history as
     * comma-joined words.
     */
    private SharedPreferences searchPrefs;

    private RecyclerView hotRecycler;
    /**
     * Null until the hot-label request succeeds; the grid only gets its adapter after this is
     * assigned, so getItemCount never reads it while null.
     */
    private List<String> hotLabels;

    private HistoryAdapter historyAdapter;
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_layout);
        // Views must exist before initData binds the adapter and hides an empty history, and
        // listeners come last so filterHistory cannot run before historyAdapter is created.
        this.initViews();
        this.initData();
        this.setListeners();
        fragmentManager = getSupportFragmentManager();

    }

    private void initViews() {
        this.searchButton = (TextView) this.findViewById(R.id.tv_search);
        this.deleteIcon = (ImageView) this
                .findViewById(R.id.iv_delete_search);
        this.searchEdit = (EditText) this.findViewById(R.id.et_search);
        this.hotRecycler = (RecyclerView) findViewById(R.id.rv_hot);
        this.historyTitle = (TextView) this
                .findViewById(R.id.tv_history);
        this.historyList = (CustomerListView) this
                .findViewById(R.id.lv_history);
        this.clearHistoryButton = (Button) this
                .findViewById(R.id.btn_clear_history);
        // Runs before setListeners attaches the TextWatcher, so it does not trigger filterHistory.
        this.searchEdit.setText("");

        this.searchEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId,
                                                  KeyEvent event) {
                        // Fires on the keyboard's search action or on an Enter key event; event
                        // may be null for IME actions, hence the null check before getKeyCode.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || event != null
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            String historyContent = searchEdit.getText()
                                    .toString().trim();
                            // An empty or whitespace-only query closes the screen instead of
                            // searching, matching the Cancel label the button shows when the field
                            // is empty.
                            if (TextUtils.isEmpty(historyContent)) {
                                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (manager.isActive()) {
                                    manager.hideSoftInputFromWindow(
                                            getCurrentFocus().getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                                finish();
                            } else {
                                // Save, reload and refill run in this order so the new keyword
                                // appears first in the visible list; this is the same sequence as
                                // the tv_search branch of onClick.
                                saveHistory(searchEdit.getText().toString().trim());

                                loadHistory();
                                if (historyItems.size() > 0) {
                                    historyItems.clear();
                                }
                                historyItems.addAll(allHistory);
                                historyAdapter.notifyDataSetChanged();
                                historyList.setVisibility(View.VISIBLE);
                                clearHistoryButton.setVisibility(View.VISIBLE);
                                // Clearing the field fires onTextChanged, so filterHistory runs
                                // with empty text and recomputes the list and its visibility from
                                // the reloaded allHistory.
                                searchEdit.setText("");

                                Intent intent = new Intent();
                                intent.setClass(MySearchActivity.this,
                                        MySearchResultActivity.class);
                                intent.putExtra("keyword", historyContent);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade, R.anim.hold);

                            }
                            // Returning true consumes the action so the editor does not handle it
                            // again.
                            return true;
                        }

                        return false;
                    }
                });
    }

    private void initData() {
        loadHotLabels();
        // Must be assigned before loadHistory reads it below.
        this.searchPrefs = this.getSharedPreferences(
                "search_history", Context.MODE_PRIVATE);
        this.allHistory = new ArrayList<HistoryItem>();
        this.historyItems = new ArrayList<HistoryItem>();

        loadHistory();

        // The list starts unfiltered: every stored keyword is shown.
        this.historyItems.addAll(this.allHistory);

        this.historyAdapter = new HistoryAdapter(this, this.historyItems);
        this.historyList.setAdapter(this.historyAdapter);
        Log.i("TEST", "长度---" + this.historyItems.size());

        // With no stored keywords, both the list and the clear button are hidden.
        if (this.historyItems.size() < 1) {
            this.historyList.setVisibility(View.GONE);
            this.clearHistoryButton.setVisibility(View.GONE);
        }
    }

    private void loadHotLabels() {
        Map<String, String> hotMap = new HashMap<String, String>();
        hotMap.put("Account_ID", AppConfig.accountId);
        hotMap.put("user_Group_ID", AppConfig.userGroupId);
        hotMap.put("OP", "GetHotSearchLabel");
        // Requests six labels, which the grid lays out two per row.
        hotMap.put("LabelCount", "6");
        hotMap.put("APPType", "android");
        hotMap.put("PlantType", "0");

        NetModelImpl netModel = new NetModelImpl();
        netModel.postNetValue(AppConfig.apiUrl, hotMap, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    HotSearchLabel label = gson.fromJson(result, HotSearchLabel.class);
                    // Only an errorCode of "200" with at least one label replaces hotLabels;
                    // otherwise the grid keeps no adapter. A malformed body is caught as
                    // JsonSyntaxException and only printed.
                    if (label.getErrorCode().equals("200") && label.getData().size() > 0) {
                        hotLabels = label.getData();
                        HotLabelAdapter baseAdapter = new HotLabelAdapter();
                        hotRecycler.setAdapter(baseAdapter);
                        hotRecycler.setLayoutManager(new GridLayoutManager(MySearchActivity.this, 2));
                        String hotLabelSave = "";
                        for (int i = 0; i < hotLabels.size(); i++) {
                            // Each label is followed by "|", so ["a","b"] is cached as "a|b|"
                            // under the "hot" key before EventMessage("hot") is posted.
                            hotLabelSave += hotLabels.get(i) + "|";
                        }
                        SPUtils.setPrefString(MySearchActivity.this, "hot", hotLabelSave);
                        EventBus.getDefault().post(new EventMessage("hot"));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {

            }
        }, this);

    }

    private void setListeners() {
        this.deleteIcon.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.clearHistoryButton.setOnClickListener(this);

        this.historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Fills the field and reuses the search button's click path, so tapping a history
                // row saves, reorders and launches exactly like a typed search; the setText also
                // runs filterHistory first.
                HistoryItem item = (HistoryItem) historyAdapter
                        .getItem(position);
                searchEdit.setText(item.getText());
                searchButton.performClick();

            }
        });

        this.searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Every edit refilters the history before the button label changes.
                filterHistory(s);

                // Non-empty text turns the button into a search action; empty text makes it a
                // cancel that finishes the screen, as handled by the tv_search branch of onClick.
                if (s.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                    searchButton.setText(getResources().getString(R.string.search));
                } else {
                    deleteIcon.setVisibility(View.INVISIBLE);// 删除按钮
                    searchButton.setText(getResources().getString(R.string.cancel));// 返回
                    historyTitle.setText(getResources().getString(R.string.search_history));
                    
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete_search:// 点击删除
                // This setText also triggers filterHistory, which restores the full history list.
                this.searchEdit.setText("");
                this.deleteIcon.setVisibility(View.INVISIBLE);
                break;

            case R.id.btn_clear_history:// 清空搜索记录
                // clear() empties the whole search_history preferences file, so the following
                // loadHistory finds an empty string and leaves allHistory empty.
                clearHistory();
                loadHistory();
                if (this.historyItems.size() > 0) {
                    this.historyItems.clear();
                }
                this.historyItems.addAll(this.allHistory);
                this.historyAdapter.notifyDataSetChanged();
                // Hidden in every case because the history is now empty.
                this.historyList.setVisibility(View.GONE);
                this.clearHistoryButton.setVisibility(View.GONE);
                break;

            case R.id.tv_search:// 搜索按钮
                String historyContent = searchEdit.getText().toString().trim();
                // Empty text means the button reads Cancel: the keyboard is hidden if it is
                // active, then the screen finishes.
                if (TextUtils.isEmpty(historyContent)) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    finish();
                } else {
                    // Same save, reload, refill and launch sequence as the keyboard search action
                    // in initViews.
                    saveHistory(searchEdit.getText().toString().trim());
                    loadHistory();
                    if (this.historyItems.size() > 0) {
                        this.historyItems.clear();
                    }
                    this.historyItems.addAll(this.allHistory);
                    this.historyAdapter.notifyDataSetChanged();
                    this.historyList.setVisibility(View.VISIBLE);
                    this.clearHistoryButton.setVisibility(View.VISIBLE);
                    searchEdit.setText("");

                    Intent intent = new Intent();
                    intent.setClass(MySearchActivity.this, MySearchResultActivity.class);
                    intent.putExtra("keyword", historyContent);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds historyItems from allHistory for the current text and shows or hides the list and
     * the clear button depending on whether any row remains.
     */
    public void filterHistory(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            if (this.historyItems.size() > 0) {
                this.historyItems.clear();
            }
            this.historyItems.addAll(this.allHistory);
        } else {
            // Matching ignores case: both sides are lowercased with the default locale.
            String filterContent = s.toString().toLowerCase();
            int itemLength = this.allHistory.size();
            List<HistoryItem> results = new ArrayList<HistoryItem>(itemLength);
            for (int index = 0; index < itemLength; ++index) {
                String text = this.allHistory.get(index).getText();
                String lowerCaseText = text.toLowerCase();
                if (lowerCaseText.contains(filterContent)) {

                }
                // A stored keyword matches when it starts with the query or when any of its
                // space-separated words does; for "ph", "phone case" and "red phone" match but
                // "iphone" does not.
                if (lowerCaseText.startsWith(filterContent)) {
                    HistoryItem item = new HistoryItem();
                    item.setText(text);
                    results.add(item);
                } else {
                    // The text is split on single spaces, and the break adds each keyword at most
                    // once even if several of its words match.
                    String[] contents = lowerCaseText.split(" ");
                    for (String content : contents) {
                        if (content.startsWith(filterContent)) {
                            HistoryItem item = new HistoryItem();
                            item.setText(text);
                            results.add(item);
                            break;
                        }
                    }
                }
            }
            // New HistoryItem copies go into historyItems; allHistory itself is left unchanged.
            if (this.historyItems.size() > 0) {
                this.historyItems.clear();
            }
            this.historyItems.addAll(results);
        }
        this.historyAdapter.notifyDataSetChanged();

        if (this.historyItems.size() < 1) {
            this.historyList.setVisibility(View.GONE);
            this.clearHistoryButton.setVisibility(View.GONE);
        } else {
            this.historyList.setVisibility(View.VISIBLE);
            this.clearHistoryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves currentKeyWord to the front of the stored list, removing its first earlier occurrence
     * so a repeated search is not stored twice. No limit is placed on how many keywords build up.
     */
    private void saveHistory(String currentKeyWord) {
        String historyData = this.searchPrefs.getString(
                "search_history", "");
        // An empty stored string splits into one empty element, so a first save of "tv" gives
        // ["tv",""] and writes "tv,,"; the trailing empty pieces are dropped when the string is
        // split again.
        String[] oldWords = historyData.split(",");

        List<String> newWords = new ArrayList<String>(
                Arrays.asList(oldWords));

        int wordsSize = newWords.size();
        // wordsSize is zero only when the stored value is made of commas alone; the else branch
        // below then writes the keyword by itself.
        if (wordsSize > 0) {
            for (int index = 0; index < wordsSize; ++index) {
                String oldWord = newWords.get(index);
                if (currentKeyWord.equals(oldWord)) {
                    newWords.remove(index);
                    break;
                }
            }
            newWords.add(0, currentKeyWord);
        }

        wordsSize = newWords.size();

        if (wordsSize > 0) {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < wordsSize; ++index) {
                String newWord = newWords.get(index);
                // Every word gets a trailing comma, so ["b","a"] is stored as "b,a,".
                builder.append(newWord + ",");
            }
            // commit() writes the value to disk synchronously on the calling thread.
            this.searchPrefs.edit()
                    .putString("search_history", builder.toString())
                    .commit();
        } else {
            this.searchPrefs.edit()
                    .putString("search_history", currentKeyWord + ",")
                    .commit();
        }
    }

    /**
     * Replaces allHistory with one HistoryItem per comma-separated word, in stored order with the
     * newest first; a keyword containing a comma comes back as separate entries.
     */
    public void loadHistory() {
        if (this.allHistory.size() > 0) {
            this.allHistory.clear();
        }
        String historyStr = this.searchPrefs.getString(
                "search_history", "");
        if (!TextUtils.isEmpty(historyStr)) {
            // split drops trailing empty strings, so the trailing comma written by saveHistory
            // adds no blank row.
            String[] historyWords = historyStr.split(",");
            for (int index = 0; index < historyWords.length; ++index) {
                // setText returns a HistoryItem here, so each item is built and added in one
                // expression.
                this.allHistory.add(new HistoryItem()
                        .setText(historyWords[index]));
            }
        }
    }

    /**
     * Removes every key in the search_history preferences file, not only the history string;
     * callers reload and refill afterwards.
     */
    public void clearHistory() {
        SharedPreferences.Editor editor = this.searchPrefs.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * Binds hotLabels into the two-column grid; each cell launches MySearchResultActivity with its
     * label as the keyword.
     */
    class HotLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MySearchActivity.this).inflate(R.layout.item_hot, parent,
                    false);
            return new HotLabelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final HotLabelViewHolder viewHolder = (HotLabelViewHolder) holder;
            viewHolder.labelText.setText(hotLabels.get(position));
            // With more than two labels, the bottom row of the two-column grid (the last two
            // positions, or only the last one when the count is odd) loses its bottom divider.
            // With two or fewer, every bottom divider stays.
            if (hotLabels.size() > 2) {
                if ((hotLabels.size() % 2 == 0 && position == hotLabels.size() - 2) || position == hotLabels.size() - 1) {
                    viewHolder.bottomDivider.setVisibility(View.GONE);
                }
            }
            // Odd positions form the right-hand column of the two-column grid, where the vertical
            // divider is hidden.
            if (position%2 != 0) {
                viewHolder.verticalDivider.setVisibility(View.GONE);
            }
            viewHolder.labelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(MySearchActivity.this, MySearchResultActivity.class);
                    // position is captured as final when the cell is bound, so the click uses the
                    // label shown in this cell.
                    intent.putExtra("keyword", hotLabels.get(position).toString());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);

                }
            });

        }

        @Override
        public int getItemCount() {
            // Only reached after hotLabels is set, because the adapter is created in the success
            // callback.
            return hotLabels.size();
        }


        class HotLabelViewHolder extends RecyclerView.ViewHolder {
            private TextView labelText;
            private View bottomDivider;
            private View verticalDivider;

            public HotLabelViewHolder(View view) {
                super(view);
                // AutoUtils.autoSize is applied to the inflated view before its children are
                // looked up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(view);
                labelText = (TextView) view.findViewById(R.id.tv_content);
                bottomDivider = view.findViewById(R.id.view_bottom);
                verticalDivider = view.findViewById(R.id.view_verctil);


            }
        }

    }
}
