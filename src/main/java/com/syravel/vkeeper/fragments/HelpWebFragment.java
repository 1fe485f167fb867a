/*
 * Help screen for error codes, built from MyApplication.getErrorData(). newInstance stores the
 * code in the arguments. onCreateView chooses between the list and the help page in the same view
 * depending on whether that code is null, and records the choice in the static currentUI. Tapping
 * a list row sends its code to the host activity through HelpListener.
 */
package com.syravel.vkeeper.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.others.errorhelp.ErrorText;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心：没有错误码时列出全部错误码（LIST_UI），有错误码时显示它的帮助（WEB_UI）。
 * 数据来自 MyApplication.getErrorData()。
 */
public class HelpWebFragment extends Fragment {

    private static final String ARG_HELP_CODE = "helpCode";
    /**
     * The page now shown, read by HelpActivity's back handling.
     */
    public static String currentUI = "LIST_UI";
    /**
     * Set only when the host activity implements HelpListener; otherwise taps on list rows do
     * nothing.
     */
    private HelpListener helpListener;

    public static HelpWebFragment newInstance(String helpCode, String param2) {
        HelpWebFragment fragment = new HelpWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HELP_CODE, helpCode);
        // Arguments are kept when the fragment is re-created, so onCreateView reads the code from
        // them rather than from a field.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HelpListener) {
            helpListener = (HelpListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_web, container, false);
        // getArguments returns a non-null value only when the fragment was made through
        // newInstance.
        String helpCode = getArguments().getString(ARG_HELP_CODE);
        if (helpCode == null) {
            currentUI = "LIST_UI";
            showList(view.findViewById(R.id.help_list));
        } else {
            currentUI = "WEB_UI";
            view.findViewById(R.id.help_list).setVisibility(View.GONE);
            view.findViewById(R.id.help_page).setVisibility(View.VISIBLE);
            // A code that is not in the map gives null here, and the fallback text below is shown
            // instead.
            String help = MyApplication.getErrorData().getError_help_map().get(helpCode);
            ((TextView) view.findViewById(R.id.help_title)).setText("错误码：" + helpCode);
            ((TextView) view.findViewById(R.id.help_content)).setText(help != null ? help : "没有找到相关帮助");
        }
        return view;
    }

    private void showList(ListView listView) {
        // A null error list is shown as an empty list.
        final List<ErrorText> errors = MyApplication.getErrorData().getError_list() != null
                ? MyApplication.getErrorData().getError_list() : new ArrayList<ErrorText>();
        List<String> items = new ArrayList<>();
        for (ErrorText error : errors) {
            // The row text is the code, two spaces, then the description, e.g. code "5" with text
            // "timeout" gives "5  timeout".
            items.add(error.getCode() + "  " + error.getText());
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (helpListener != null) {
                    // errors is the same list the rows were built from, so the tapped position
                    // maps straight to its code.
                    helpListener.helpWebListener(errors.get(position).getCode());
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds on to the activity it was detached from.
        helpListener = null;
    }

    public interface HelpListener {
        void helpWebListener(String helpCode);
    }
}
