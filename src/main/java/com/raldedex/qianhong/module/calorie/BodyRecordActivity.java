/*
 * Collects the logged-in user's body profile (sex, training target, birthday, height, weight) and
 * one training habit from a list fetched from the server, then submits it and copies the server's
 * reply into the cached user. onCreate starts the habit-list fetch, builds the height and weight
 * option lists, then binds the views and prefills them from QHUser. The choices live in fields:
 * mSex and mTarget hold 1 or 2, currentItem is the chosen habit and mPosition is its row index.
 * Tapping the make-plan view runs checkParam and, if it passes, requestApi, which on success
 * updates the cache and closes the screen.
 */
package com.raldedex.qianhong.module.calorie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.GetTrainIndexBean;
import com.raldedex.qianhong.api.bean.UpdatePropertyBean;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.utils.SelectorUtils;
import com.raldedex.qianhong.widget.TextInputInputView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BodyRecordActivity extends BaseActivity implements View.OnClickListener {
    private BaseUi mBaseUi;
    private TextView v_body_record_man;
    private TextView v_body_record_female;
    private TextView v_body_record_add_muscle;
    private TextView v_body_record_hiit;
    private TextInputInputView v_body_record_birthday;
    /**
     * -1 means nothing chosen, and checkParam rejects it; initDate always sets mSex and mTarget to
     * 1 or 2, so only mPosition can still be -1 at submit time.
     */
    private int mSex = -1;
    private int mTarget = -1;
    private int mPosition = -1;
    private TextInputInputView v_body_record_height;
    private TextInputInputView v_body_record_weight;
    private RecyclerView v_body_state_rv;
    private TextView v_make_plan;
    private List<GetTrainIndexBean> mBodyStateData = new ArrayList<>();
    private SelectorUtils mSelectorUtils;
    /**
     * setItemDate compares this by reference, so it must be one of the objects in mBodyStateData,
     * not an equal copy.
     */
    private GetTrainIndexBean currentItem;
    private List<String> mHeightList = new ArrayList<>();
    /**
     * Index into mHeightList, where the index is centimetres minus 130.
     */
    private int mHeightCheckedPosition;
    private List<String> mWeightList = new ArrayList<>();
    /**
     * Index into mWeightList, where the index is kilograms minus 35.
     */
    private int mWeightCheckedPosition;
    /**
     * While true, the picker's start position is worked out from the field's text; after the first
     * confirmed pick, the picker's own position is reused instead.
     */
    private boolean mHeightFirst = true;
    private boolean mWeightFirst = true;
    private TextView v_body_state_tip;
    private String mHabitNumber;

    /**
     * A logged-out user is sent to LoginActivity instead, so a screen opened this way has a QHUser
     * whose fields initDate can read.
     */
    public static void start(Context context) {
        if (!QHUser.isLogin()) {
            LoginActivity.start(context);
            return;
        }
        context.startActivity(new Intent(context, BodyRecordActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calorie_activity_body_record);
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        // The fetch's onSuccess reads v_body_state_rv and v_body_state_tip, which initView
        // assigns, so it depends on the callback arriving after onCreate has finished.
        initInfo();
        addBodyStateDate();
        initView();
    }

    private void initInfo() {

        new BaseAsyncTask<List<GetTrainIndexBean>>() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {

                return UserModel.getTrainIndex();
            }

            @Override
            protected void onSuccess(APIResponse<List<GetTrainIndexBean>> response) {
                // The adapter below reads the mBodyStateData field on every call, so this
                // assignment is what the rows show.
                mBodyStateData = response.data;
                v_body_state_rv.setLayoutManager(
                        new LinearLayoutManager(BodyRecordActivity.this, LinearLayoutManager.VERTICAL, false));
                v_body_state_rv.setAdapter(new RecyclerView.Adapter() {
                    @NonNull
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        return new RvViewHolder(parent);
                    }

                    @Override
                    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                        ((RvViewHolder) holder).setItemDate(mBodyStateData.get(position));
                    }

                    @Override
                    public int getItemCount() {
                        return mBodyStateData.size();
                    }
                });

                // Preselects the habit whose name equals the cached one; the loop has no break, so
                // with duplicate names the last match wins. Rows are bound in a later layout pass,
                // so this match is already set when the highlight is drawn.
                if (ValidateUtil.isNotEmpty(QHUser.getQHUser().trainHabit)) {
                    for (GetTrainIndexBean bean : mBodyStateData) {
                        if (bean.trainHabit.equals(QHUser.getQHUser().trainHabit)) {
                            currentItem = bean;
                        }
                    }
                }
            }
        }.start(this);
    }

    /**
     * Draws one habit row, highlighted when it is currentItem, and makes the tapped row the new
     * selection.
     */
    class RvViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView v_body_state_item;
        private GetTrainIndexBean itemData;

        public RvViewHolder(@NonNull View view) {
            // Receives the RecyclerView itself as parent and inflates its own row; attachToRoot is
            // false because RecyclerView adds the row.
            super(LayoutInflater.from(view.getContext())
                    .inflate(R.layout.calorie_item_body_state, (ViewGroup) view, false));
            v_body_state_item = itemView.findViewById(R.id.v_body_state_item);
        }

        public void setItemDate(GetTrainIndexBean itemData) {
            this.itemData = itemData;
            // This is the only place mPosition is set, so a selection counts only once a row
            // matching currentItem has been bound. Binding that row also shows its indexContent in
            // the tip view.
            if (currentItem == this.itemData) {
                mPosition = getAdapterPosition();
                v_body_state_tip.setText(mBodyStateData.get(mPosition).indexContent);
                v_body_state_item.setBackgroundResource(R.drawable.body_record_checked);
                v_body_state_item.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                v_body_state_item.setBackgroundResource(R.drawable.body_record_no_checked);
                v_body_state_item.setTextColor(getResources().getColor(R.color.color_999999));
            }
            v_body_state_item.setText(itemData.trainHabit);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (currentItem != itemData) {
                currentItem = itemData;
            }
            // Rebinds every row: the old highlight is cleared, and the new row's binding updates
            // mPosition and the tip.
            v_body_state_rv.getAdapter().notifyDataSetChanged();
        }
    }

    private void addBodyStateDate() {

        // 130 to 210 inclusive gives 81 entries, so for example "160cm" is at index 160 - 130 =
        // 30.
        for (int i = 130; i <= 210; i++) {
            mHeightList.add(i + getString(R.string.calorie_unit_cm));
        }
        // 35 to 130 inclusive gives 96 entries, so "50kg" is at index 50 - 35 = 15.
        for (int i = 35; i <= 130; i++) {
            mWeightList.add(i + getString(R.string.calorie_unit_kg));
        }
    }

    private void initView() {
        v_body_record_man = findViewById(R.id.v_body_record_man);
        v_body_record_female = findViewById(R.id.v_body_record_female);
        v_body_record_add_muscle = findViewById(R.id.v_body_record_add_muscle);
        v_body_record_hiit = findViewById(R.id.v_body_record_hiit);
        v_body_record_birthday = findViewById(R.id.v_body_record_birthday);
        v_body_record_height = findViewById(R.id.v_body_record_height);
        v_body_record_weight = findViewById(R.id.v_body_record_weight);
        v_body_state_rv = findViewById(R.id.v_body_state_rv);
        v_make_plan = findViewById(R.id.v_make_plan);
        v_body_state_tip = findViewById(R.id.v_body_state_tip);

        // Defaults are today's date, 160 cm and 50 kg; initDate then replaces any of them for
        // which the cached user has a value.
        v_body_record_birthday.setCommonStyle(getString(R.string.calorie_birthday),
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        v_body_record_height.setCommonStyle(getString(R.string.calorie_height),
                "160" + getString(R.string.calorie_unit_cm));

        v_body_record_weight.setCommonStyle(getString(R.string.calorie_weight),
                "50" + getString(R.string.calorie_unit_kg));
        initDate();
        v_body_record_man.setOnClickListener(this);
        v_body_record_female.setOnClickListener(this);
        v_body_record_add_muscle.setOnClickListener(this);
        v_body_record_hiit.setOnClickListener(this);
        v_make_plan.setOnClickListener(this);
        v_body_record_birthday.setOnClickListener(this);
        v_body_record_height.setOnClickListener(this);
        v_body_record_weight.setOnClickListener(this);

        mSelectorUtils = new SelectorUtils();
    }

    private void initDate() {
        // "1" selects man (mSex 1); any other value, including a missing one, selects female (mSex
        // 2).
        if (ValidateUtil.isNotEmpty(QHUser.getQHUser().memberSex) && "1".equals(QHUser.getQHUser().memberSex)) {
            checkedManState();
        } else {
            checkedFemaleState();
        }

        // Same rule for the target: "1" selects add-muscle (mTarget 1), anything else selects HIIT
        // (mTarget 2).
        if (ValidateUtil.isNotEmpty(QHUser.getQHUser().trainTarget) && "1".equals(QHUser.getQHUser().trainTarget)) {
            checkedAddMuscleState();
        } else {
            checkedHiitState();
        }

        if (ValidateUtil.isNotEmpty(QHUser.getQHUser().birthDate)) {
            v_body_record_birthday.setValue(QHUser.getQHUser().birthDate);
        }

        if (ValidateUtil.isNotEmpty(QHUser.getQHUser().memberHeight)) {
            // The unit is appended so that the field matches the picker's entries and the picker
            // and submit code can strip it again.
            v_body_record_height.setValue(QHUser.getQHUser().memberHeight + getString(R.string.calorie_unit_cm));
        }

        if (ValidateUtil.isNotEmpty(QHUser.getQHUser().memberWeight)) {
            v_body_record_weight.setValue(QHUser.getQHUser().memberWeight + getString(R.string.calorie_unit_kg));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_body_record_man:
                checkedManState();
                break;
            case R.id.v_body_record_female:
                checkedFemaleState();
                break;
            case R.id.v_body_record_add_muscle:
                checkedAddMuscleState();
                break;
            case R.id.v_body_record_hiit:
                checkedHiitState();
                break;
            case R.id.v_make_plan:
                if (checkParam()) {
                    requestApi();
                }
                break;
            case R.id.v_body_record_birthday:
                // Opens a date picker preset to the field's current text, with only the first
                // three of the six column flags on, matching the date-only format.
                mSelectorUtils.initTimePicker(this, "yyyy-MM-dd",
                        new boolean[] { true, true, true, false, false, false }, v_body_record_birthday.getValue());
                // mSelectorUtils is shared by all three pickers, so its listener is set again on
                // each open to send the result to the right field.
                mSelectorUtils.setOnTimeConfirmListener(
                        (date) -> BodyRecordActivity.this.v_body_record_birthday.setValue(date));
                break;
            case R.id.v_body_record_height:

                if (mHeightFirst) {

                    // Example: "175cm" becomes 175 - 130 = 45; an empty field falls back to 30,
                    // which is 160 cm.
                    mHeightCheckedPosition = ValidateUtil.isEmpty(v_body_record_height.getValue()) ?
                            30 : Integer.parseInt(
                            v_body_record_height.getValue().replace(getString(R.string.calorie_unit_cm), "")) - 130;
                }

                mSelectorUtils.initPvOptions(this, mHeightList, mHeightCheckedPosition);
                // Replaces the shared options listener so the value picked here goes to the height
                // field, not the weight field.
                mSelectorUtils.setOnPvOptionsListener((value, checkedPosition) -> {
                    mHeightFirst = false;
                    mHeightCheckedPosition = checkedPosition;
                    BodyRecordActivity.this.v_body_record_height.setValue(value);
                });
                break;
            case R.id.v_body_record_weight:
                if (mWeightFirst) {

                    // Example: "62kg" becomes 62 - 35 = 27; an empty field falls back to 15, which
                    // is 50 kg.
                    mWeightCheckedPosition = ValidateUtil.isEmpty(v_body_record_weight.getValue()) ?
                            15 : Integer.parseInt(
                            v_body_record_weight.getValue().replace(getString(R.string.calorie_unit_kg), "")) - 35;
                }

                mSelectorUtils.initPvOptions(this, mWeightList, mWeightCheckedPosition);
                // Re-registered on each open, for the same reason as the height listener.
                mSelectorUtils.setOnPvOptionsListener((value, checkedPosition) -> {
                    mWeightFirst = false;
                    mWeightCheckedPosition = checkedPosition;
                    BodyRecordActivity.this.v_body_record_weight.setValue(value);
                });
                break;
        }
    }

    /**
     * The two target views behave as a radio pair: one gets the checked background and accent
     * colour, the other is reset.
     */
    private void checkedAddMuscleState() {
        mTarget = 1;
        v_body_record_add_muscle.setBackgroundResource(R.drawable.body_record_checked);
        v_body_record_hiit.setBackgroundResource(R.drawable.body_record_no_checked);
        v_body_record_add_muscle.setTextColor(getResources().getColor(R.color.colorAccent));
        v_body_record_hiit.setTextColor(getResources().getColor(R.color.color_999999));
    }

    private void checkedHiitState() {
        mTarget = 2;
        v_body_record_hiit.setBackgroundResource(R.drawable.body_record_checked);
        v_body_record_add_muscle.setBackgroundResource(R.drawable.body_record_no_checked);
        v_body_record_hiit.setTextColor(getResources().getColor(R.color.colorAccent));
        v_body_record_add_muscle.setTextColor(getResources().getColor(R.color.color_999999));
    }

    /**
     * Sex is sent as mSex + "", so 1 for man and 2 for female.
     */
    private void checkedManState() {
        mSex = 1;
        v_body_record_man.setBackgroundResource(R.drawable.body_record_checked);
        v_body_record_female.setBackgroundResource(R.drawable.body_record_no_checked);
        v_body_record_man.setTextColor(getResources().getColor(R.color.colorAccent));
        v_body_record_female.setTextColor(getResources().getColor(R.color.color_999999));
    }

    private void checkedFemaleState() {
        mSex = 2;
        v_body_record_man.setBackgroundResource(R.drawable.body_record_no_checked);
        v_body_record_female.setBackgroundResource(R.drawable.body_record_checked);
        v_body_record_female.setTextColor(getResources().getColor(R.color.colorAccent));
        v_body_record_man.setTextColor(getResources().getColor(R.color.color_999999));
    }

    private void requestApi() {

        new BaseAsyncTask<UpdatePropertyBean>() {

            @Override
            protected APIResponse<UpdatePropertyBean> doWorkBackground() throws Exception {

                // The nickname is resent unchanged, and the unit suffixes are stripped so that
                // height and weight go out as bare numbers. The habit's trainHabit and indexNumber
                // are taken from the row at mPosition, which checkParam has ensured is not -1.
                return UserModel.updateProperty(QHUser.getQHUser().nikename, mSex + "",
                        BodyRecordActivity.this.v_body_record_birthday.getValue(),
                        BodyRecordActivity.this.v_body_record_height.getValue()
                                .replace(getString(R.string.calorie_unit_cm), ""),
                        BodyRecordActivity.this.v_body_record_weight.getValue()
                                .replace(getString(R.string.calorie_unit_kg), ""), mTarget + "",
                        mBodyStateData.get(mPosition).trainHabit, mBodyStateData.get(mPosition).indexNumber + "");
            }

            @Override
            protected void onSuccess(APIResponse<UpdatePropertyBean> response) {
                ToastUtil.toastShort("资料提交成功！");
                // The cache takes the server's values rather than the form's; numeric fields are
                // turned into strings with + "" to match the string fields that initDate reads.
                QHUser.getQHUser().birthDate = response.data.birthDate;
                QHUser.getQHUser().memberHeight = response.data.memberHeight + "";
                QHUser.getQHUser().memberWeight = response.data.memberWeight + "";
                QHUser.getQHUser().trainHabit = response.data.trainHabit;
                QHUser.getQHUser().trainTarget = response.data.trainTarget + "";
                QHUser.getQHUser().memberBmr = response.data.memberBmr;
                QHUser.getQHUser().memberCalorie = response.data.memberCalorie;
                // Saves the cache before closing, so later screens read the updated profile.
                QHUser.updateLocalCache(false);
                finish();
            }
        }.loading(true).start(this);
    }

    /**
     * Checks run in on-screen order and stop at the first failure, showing only that field's
     * message.
     */
    private boolean checkParam() {

        if (mSex == -1) {
            ToastUtil.toastShort(getString(R.string.calorie_please_select_sex));
            return false;
        }
        if (mTarget == -1) {
            ToastUtil.toastShort(getString(R.string.calorie_please_select_target));
            return false;
        }
        if (ValidateUtil.isEmpty(v_body_record_birthday.getValue())) {
            ToastUtil.toastShort(getString(R.string.calorie_please_select_birthday));
            return false;
        }
        if (ValidateUtil.isEmpty(v_body_record_height.getValue())) {
            ToastUtil.toastShort(getString(R.string.calorie_please_select_height));
            return false;
        }
        if (ValidateUtil.isEmpty(v_body_record_weight.getValue())) {
            ToastUtil.toastShort(getString(R.string.calorie_please_select_weight));
            return false;
        }

        if (mPosition == -1) {
            ToastUtil.toastShort(getString(R.string.calorie_please_select_state));
            return false;
        }

        return true;
    }
}
