/*
 * Holds only the initial directory: `newInstance` copies `initialDirectory` into the fragment
 * arguments and ignores the other config fields. `onCreateView` builds the path label, folder list
 * and buttons, then opens that folder. `open` relists the folder's subfolders, sorted by path, and
 * keeps the list and adapter in the same order. Select and Cancel cast the target fragment to the
 * listener, so the fragment needs one set.
 */
package com.lfo.directorychooser;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the folder chooser library, which no registry serves: a dialog that lists the
 * folders inside the current one, starting at the config's initialDirectory, and opens a folder
 * on a tap. Select hands the current folder to the target fragment's
 * OnFragmentInteractionListener; Cancel tells it the choice was dropped.
 */
public class DirectoryChooserFragment extends DialogFragment {
    private static final String ARG_INITIAL_DIRECTORY = "initial_directory";

    private final List<File> folders = new ArrayList<>();
    private File current;
    private TextView pathView;
    private ArrayAdapter<String> adapter;

    public interface OnFragmentInteractionListener {
        void onSelectDirectory(@NonNull String path);

        void onCancelChooser();
    }

    public static DirectoryChooserFragment newInstance(DirectoryChooserConfig config) {
        DirectoryChooserFragment fragment = new DirectoryChooserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INITIAL_DIRECTORY, config.initialDirectory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(getActivity());
        root.addView(pathView);

        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(folders.get(position)));
        root.addView(list);

        LinearLayout buttons = new LinearLayout(getActivity());
        Button cancel = new Button(getActivity());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> listener().onCancelChooser());
        buttons.addView(cancel);
        Button select = new Button(getActivity());
        select.setText("Select");
        select.setOnClickListener(v -> listener().onSelectDirectory(current.getAbsolutePath()));
        buttons.addView(select);
        root.addView(buttons);

        open(new File(getArguments().getString(ARG_INITIAL_DIRECTORY)));
        return root;
    }

    private void open(File folder) {
        current = folder;
        pathView.setText(folder.getAbsolutePath());
        folders.clear();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    folders.add(file);
                }
            }
        }
        Collections.sort(folders);
        adapter.clear();
        for (File file : folders) {
            adapter.add(file.getName());
        }
    }

    private OnFragmentInteractionListener listener() {
        return (OnFragmentInteractionListener) getTargetFragment();
    }
}
