/*
 * Shows one category of shareable files as a selectable list. onCreateView wires a
 * CategoryListAdapter whose row clicks toggle selection, then reads the category code from the
 * "category_type" argument. It then loads data and shows the empty view, so initParams must run
 * before loadData. loadData takes the ShareTypeList that a helper class currently holds for that
 * category and hands the matching sub-list to the adapter. Select-all, cancel and ok are forwarded
 * to the adapter only when one exists.
 */
package cn.dradaria.share.ui.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.db.ApplicationHelper;
import cn.dradaria.flycow.db.DocumentHelper;
import cn.dradaria.flycow.db.ZipDataHelper;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.share.model.ShareSubTypeList;
import cn.dradaria.share.model.ShareTypeList;

public class CategoryListFragment extends BaseTabListFragment {

    private AdapterView.OnItemClickListener mChildClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAdapter.toggleSelectItem(position);
        }
    };
    private int mType;
    private ShareSubTypeList mSubType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the inflater does not apply the layout_* attributes
        // of the layout's root view.
        View v = inflater.inflate(R.layout.fragment_tab_media, null);
        mList = (ListView) v.findViewById(R.id.media_list);
        mEmptyView = (TextView) v.findViewById(R.id.empty_view);
        mAdapter = new CategoryListAdapter(mContext);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(mChildClick);
        mLoadingView = (LoadingView) v.findViewById(R.id.loading);

        initParams();
        loadData();
        showEmptyView();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initParams() {
        Bundle args = getArguments();
        // getArguments() must return a Bundle here. Without the key, mType keeps its default 0,
        // which matches no case in loadData, so no data is loaded.
        if (args.containsKey("category_type")) {
            mType = args.getInt("category_type");
        }
    }

    @Override
    public void toggleSelectAll() {
        if (mAdapter != null) {
            // Passes the inverse of the adapter's current state, so one call selects everything
            // and the next clears it.
            mAdapter.toggleSelectAll(!mAdapter.isSelectAll());
        }
    }

    public void selectCancel() {
        if (mAdapter != null) {
            mAdapter.selectCancel();
        }
    }

    public void selectOk() {
        if (mAdapter != null) {
            mAdapter.selectOk();
        }
    }

    @Override
    protected void loadData() {

        // Type 4 reads from ApplicationHelper, types 10 and 35 to 39 from DocumentHelper, and type
        // 34 from ZipDataHelper. Each then looks up the same code in that list's type map; for
        // example, mType 36 takes DocumentHelper's list and its entry under 36.
        switch (mType) {
            case 4: {
                ShareTypeList mTypeList = ApplicationHelper.getApkShareTypeList();
                if (mTypeList != null) {
                    mSubType = (ShareSubTypeList) mTypeList.getTypeMap().get(mType);
                }
                break;
            }
            case 10:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39: {
                ShareTypeList mTypeList = DocumentHelper.getShareTypeList();
                if (mTypeList != null) {
                    mSubType = (ShareSubTypeList) mTypeList.getTypeMap().get(mType);
                }
                break;
            }
            case 34: {
                ShareTypeList mTypeList = ZipDataHelper.getShareTypeList();
                if (mTypeList != null) {
                    mSubType = (ShareSubTypeList) mTypeList.getTypeMap().get(mType);
                }
                break;
            }
            default:
                break;
        }

        // A missing sub-list, or one with zero items, leaves the adapter unchanged, and
        // onCreateView then calls showEmptyView.
        if ((mSubType == null) || (mSubType.getCount() <= 0)) {
            return;
        }

        // setType comes before setData, so the rows drawn for the new data already see this
        // category's type when choosing icons.
        mAdapter.setType(mType);
        mAdapter.setData(mSubType.getList());

    }

}
