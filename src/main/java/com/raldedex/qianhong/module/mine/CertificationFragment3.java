/*
 * Collects a coach applicant's education, company, job title and certificate name through input
 * dialogs, plus certificate photos picked through an AddPicView. Each dialog result is shown on
 * its SettingItemView and copied into the matching public string field. Each picked photo becomes
 * an ImageView inserted into v_coach_info_add ahead of the AddPicView, which stays the container's
 * last child. Each photo view carries its AlbumFile as a tag. The finish button works only while
 * the agreement box is checked: it rebuilds mImageList from those tags and hands the list to the
 * host, which must be a CertificationActivity for the cast to succeed.
 */
package com.raldedex.qianhong.module.mine;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.album.AlbumFile;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.base.utils.DialogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.base.view.dialog.ConfirmDialog;
import com.raldedex.qianhong.module.web.WebViewActivity;
import com.raldedex.qianhong.utils.ImageLoaderQH;
import com.raldedex.qianhong.widget.AddPicView;
import com.raldedex.qianhong.widget.SettingItemView;
import com.raldedex.qianhong.widget.dialog.InputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 申请成为教练---完善信息
 */
public class CertificationFragment3 extends BaseFragment implements View.OnClickListener
{
	/**
	 * Agreement page opened, with an empty title, when the underlined agreement text is tapped.
	 */
	private static final String PRIVACYURL = "https://www.coach-app.example/appShare/agreement_trainer.html";

	private SettingItemView v_coach_info_education;
	private SettingItemView v_coach_info_company;
	private SettingItemView v_coach_info_job;
	private SettingItemView v_coach_info_certificate_name;
	private LinearLayout    v_coach_info_add;
	private TextView        v_coach_info_finish;
	private TextView        v_certification_agreement;
	private CheckBox        v_certification_agreement_cb;

	/**
	 * Latest confirmed dialog results; they stay empty strings until a dialog returns a value.
	 */
	public String mEducation         = "";
	public String mCompany           = "";
	public String mJob               = "";
	public String mCertificationName = "";

	/**
	 * Filled only when finish is tapped, from the photo views then in the container, so deleted
	 * photos are not carried over.
	 */
	private List<AlbumFile> mImageList = new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.mine_fragment_certification3, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	private void initView()
	{
		v_coach_info_education = (SettingItemView) findViewById(R.id.v_coach_info_education);
		v_coach_info_company = (SettingItemView) findViewById(R.id.v_coach_info_company);
		v_coach_info_job = (SettingItemView) findViewById(R.id.v_coach_info_job);
		v_coach_info_certificate_name = (SettingItemView) findViewById(R.id.v_coach_info_certificate_name);
		v_coach_info_add = (LinearLayout) findViewById(R.id.v_coach_info_add);
		v_coach_info_finish = (TextView) findViewById(R.id.v_coach_info_finish);
		v_certification_agreement = (TextView) findViewById(R.id.v_certification_agreement);
		v_certification_agreement_cb = (CheckBox) findViewById(R.id.v_certification_agreement_cb);

		// The add button goes in first so it is the container's last child; addImageView and the
		// finish loop both rely on that position.
		AddPicView picView = new AddPicView(getContext());
		picView.setTipText("添加证书");
		v_coach_info_add.addView(picView);
		picView.setSuccessListener(new AddPicView.AddPicSuccessListener()
		{
			@Override
			public void onAddPicSuccess(List<AlbumFile> list)
			{
				// Only the first picked file is used, so each pick adds one photo.
				addImageView(list.get(0));

			}
		});
		// Underlines the agreement text so it reads as a link.
		v_certification_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		v_certification_agreement.setOnClickListener(v ->
		{
			WebViewActivity.actionStart(v.getContext(), "", PRIVACYURL);
		});

		v_coach_info_education.setOnClickListener(this);
		v_coach_info_company.setOnClickListener(this);
		v_coach_info_job.setOnClickListener(this);
		v_coach_info_certificate_name.setOnClickListener(this);
		v_coach_info_finish.setOnClickListener(this);
		// The box only recolours the finish button; the finish click re-reads isChecked itself, so
		// a grey button still responds with a toast.
		v_certification_agreement_cb.setOnCheckedChangeListener((buttonView, isChecked) ->
		{
			if(isChecked){
				v_coach_info_finish.setBackgroundResource(R.drawable.ripple_color_accent);
			}else {
				v_coach_info_finish.setBackgroundResource(R.color.color_999999);
			}
		});

	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.v_coach_info_education:
				education();
				break;
			case R.id.v_coach_info_company:
				company();
				break;
			case R.id.v_coach_info_job:
				job();
				break;
			case R.id.v_coach_info_certificate_name:
				certificationName();
				break;
			case R.id.v_coach_info_finish:
				if(v_certification_agreement_cb.isChecked()){
					// Cleared first so repeated taps do not append the same files again.
					mImageList.clear();
					// Stops before the last child, the AddPicView; with two photos added the count
					// is 3 and i runs over 0 and 1.
					for(int i = 0; i<v_coach_info_add.getChildCount()-1; i++){
						// Reads the AlbumFile that addImageView stored under R.id.img, in
						// on-screen order.
						AlbumFile tag = (AlbumFile)v_coach_info_add.getChildAt(i).getTag(R.id.img);
						mImageList.add(tag);
					}
					((CertificationActivity) getActivity()).upload(mImageList);
				}else {
					ToastUtil.toastShort("请阅读并勾选合作协议");
				}

				break;
		}
	}

	/**
	 * Builds a full-width photo row 190 dp tall with a 10 dp gap below, cropped to fill, showing
	 * the file's thumbnail.
	 */
	private void addImageView(AlbumFile albumFile)
	{
		ImageView imageView = new ImageView(getContext());
		imageView.setTag(R.id.img, albumFile);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ViewUtil.dpToPx(190.0f, getContext()));
		params.bottomMargin = ViewUtil.dpToPx(10.0f, getContext());
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoaderQH.load(albumFile.getThumbPath(), imageView);
		// Inserting at childCount - 1 puts the photo just above the add button, so the button
		// stays last and photos keep their pick order.
		v_coach_info_add.addView(imageView, v_coach_info_add.getChildCount() - 1);
		// A long press asks before deleting; returning true consumes the press.
		imageView.setOnLongClickListener(v ->
		{
			showDialog(v);
			return true;
		});
	}

	/**
	 * Confirming only removes the row from the container; mImageList is rebuilt from the children
	 * on finish, so nothing else has to change. Both cancel paths leave the photo in place.
	 */
	public void showDialog(View v)
	{
		DialogUtil.showConfirmDialog("是否删除该图片?",
				"否", "是", getFragmentManager(), new ConfirmDialog.OnDialogCallback()
				{
					@Override
					public void onConfirm()
					{
						v_coach_info_add.removeView(v);
					}

					@Override
					public void onCancel()
					{

					}

					@Override
					public void onCancelClick()
					{

					}
				});
	}

	private void education()
	{
		// Opens an input dialog prefilled with the current value; on a result, the item text and
		// mEducation are updated together. company, job and certificationName follow the same
		// pattern for their own item and field.
		InputDialog.Build()
				.title("请输入学历")
				.content(v_coach_info_education.getContentText())
				.resultListener(result -> {
					v_coach_info_education.setContentText(result);
					mEducation = result;
				})
				.start(getFragmentManager());
	}

	private void company()
	{
		// Same flow as education, writing to the company item and mCompany.
		InputDialog.Build()
				.title("请输入单位")
				.content(v_coach_info_company.getContentText())
				.resultListener(result -> {
					v_coach_info_company.setContentText(result);
					mCompany = result;
				})
				.start(getFragmentManager());
	}

	private void job()
	{
		InputDialog.Build()
				.title("请输入职位")
				.content(v_coach_info_job.getContentText())
				.resultListener(result -> {
					v_coach_info_job.setContentText(result);
					mJob = result;
				})
				.start(getFragmentManager());
	}

	private void certificationName()
	{
		InputDialog.Build()
				.title("请输入证件名称")
				.content(v_coach_info_certificate_name.getContentText())
				.resultListener(result -> {
					v_coach_info_certificate_name.setContentText(result);
					mCertificationName = result;
				})
				.start(getFragmentManager());
	}

	/**
	 * Checks the four text items in screen order and shows a toast only for the first empty one,
	 * returning early, before it checks the photo container.
	 */
	private void checkNoNull()
	{
		if(ValidateUtil.isEmpty(v_coach_info_education.getContentText()))
		{
			ToastUtil.toastShort(getString(R.string.mine_please_input_education));
			return;
		}
		if(ValidateUtil.isEmpty(v_coach_info_company.getContentText()))
		{
			ToastUtil.toastShort(getString(R.string.mine_please_input_company));
			return;
		}
		if(ValidateUtil.isEmpty(v_coach_info_job.getContentText()))
		{
			ToastUtil.toastShort(getString(R.string.mine_please_input_job));
			return;
		}
		if(ValidateUtil.isEmpty(v_coach_info_certificate_name.getContentText()))
		{
			ToastUtil.toastShort(getString(R.string.mine_please_input_certification_name));
			return;
		}
		if(v_coach_info_add.getChildCount() == 0)
		{
			ToastUtil.toastShort(getString(R.string.mine_please_add_certification));
			return;
		}
	}
}
