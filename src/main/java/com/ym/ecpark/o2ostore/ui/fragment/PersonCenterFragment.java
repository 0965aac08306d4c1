/*
 * Shows the signed-in user's name, company and avatar, read from the KV store entry keyed by
 * UserInfo's class name. Each click row opens its own activity, and the version label is filled in
 * once when the view is created. The user block is filled again on every resume and every time the
 * tab is shown, so a changed stored user appears without rebuilding the view.
 */
package com.ym.ecpark.o2ostore.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.hover.ImageLoader;
import app.hover.entity.ImageRequest;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.helper.UpdateVersionHelper;
import com.ym.ecpark.o2ostore.ui.activity.AccountManageActivity;
import com.ym.ecpark.o2ostore.ui.activity.FeedbackActivity;
import com.ym.ecpark.o2ostore.ui.activity.PersonInfoActivity;

/** The "mine" tab: the signed-in user's avatar and name, rows to the account screens, the version. */
public class PersonCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept from onCreateView so that showUser and later lookups can find the views after
     * inflation.
     */
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_person_center, container, false);
        root.findViewById(R.id.layoutPersonCenter).setOnClickListener(this);
        root.findViewById(R.id.layoutMeAccountManage).setOnClickListener(this);
        root.findViewById(R.id.layoutAMFeedback).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.tvMeVersion)).setText("V" + UpdateVersionHelper.getHelper().getOriginalVersion());
        return root;
    }

    /**
     * A show or hide transaction on the fragment does not call onResume, so this covers returning
     * from another activity, and onHiddenChanged covers switching tabs.
     */
    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hide does not refresh anything. Only a show does.
        if (!hidden) {
            showUser();
        }
    }

    private void showUser() {
        UserInfo user = AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
        // With no stored user, for example after signing out, the name, company and avatar views
        // keep their previous or inflated content.
        if (user == null) {
            return;
        }
        ((TextView) root.findViewById(R.id.tvPerSonCenterName)).setText(user.getUserName());
        ((TextView) root.findViewById(R.id.tvPersonCenterCompanyName)).setText(user.getCompanyName());
        ImageRequest request = ImageRequest.fromPath(user.getHeadImg());
        // fromPath can give null for a head-image path it cannot use. The avatar view then stays
        // as it was.
        if (request != null) {
            request.view = (ImageView) root.findViewById(R.id.civHeadPhoto);
            ImageLoader.getInstance().load(request);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than these three rows fall through and do nothing.
        switch (v.getId()) {
            case R.id.layoutPersonCenter:
                startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                break;
            case R.id.layoutMeAccountManage:
                startActivity(new Intent(getActivity(), AccountManageActivity.class));
                break;
            case R.id.layoutAMFeedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
        }
    }
}
