/*
 * Pop-up card for a scanned user: it shows their photo, name, last health-check time and
 * vaccination status, and colours the header and border from the company legend according to their
 * health-check status. The constructor only stores the user and the legend list. onCreate runs
 * when the dialog is first shown; it inflates the layout, finds the views and then fills them
 * through updateUI.
 */
package com.mellavo.healthpassplus.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.model.UserModel;
import com.mellavo.healthpassplus.model.company.projectSettings.LegendModel;
import com.mellavo.healthpassplus.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ResultDialog extends Dialog {

    private LinearLayout llResult;
    private RelativeLayout rlHeader;
    private GradientDrawable backgroundStroke;
    private ImageView ivProfilePic;
    private TextView tvName, tvTimeStamp, tvVaccinationStatus, tvVaccinationDate;
    private UserModel userModel;
    private ArrayList<LegendModel> legendModelArrayList;


    public ResultDialog(@NonNull Context context, UserModel userModel, ArrayList<LegendModel> legendModelArrayList) {
        super(context);
        this.userModel = userModel;
        this.legendModelArrayList = legendModelArrayList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_result_dialog);

        llResult = findViewById(R.id.ll_result);
        rlHeader = findViewById(R.id.rl_header);
        ivProfilePic = findViewById(R.id.iv_profilepic);
        tvName = findViewById(R.id.tv_sname);
        tvTimeStamp = findViewById(R.id.tv_stimestamp);
        tvVaccinationStatus = findViewById(R.id.tv_vac_status);
        tvVaccinationDate = findViewById(R.id.tv_vac_date);
        // The background of ll_result must be a GradientDrawable or this cast throws; updateUI
        // recolours its stroke.
        backgroundStroke = (GradientDrawable)llResult.getBackground();

        updateUI(userModel);
    }

    /**
     * Fills every view from the given user and relies on the view fields already being assigned in
     * onCreate.
     */
    private void updateUI(UserModel userModel) {
        String currentHealthStatus;
        if(userModel.getImageId().isEmpty())
            ivProfilePic.setImageResource(R.drawable.icon_person);
        else {
            ImageViewCompat.setImageTintList(ivProfilePic, null);
            Picasso.get()
                    .load(userModel.getImageId())
                    .centerInside()
                    .resize(400, 400)
                    .into(ivProfilePic);
        }

        tvName.setText(userModel.getName());
        tvTimeStamp.setText(Utils.unixToReadableDate(userModel.getHealthCheckData().timestamp));

        // Vaccine status is matched on its string form, so only a value whose toString is exactly
        // "0", "1" or "2" picks a label and colour. Any other value leaves the label empty and its
        // text colour unchanged.
        switch(userModel.getVaccineStatus().toString()) {
            case "0": tvVaccinationStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.darkOrange));
                        currentHealthStatus = "Unvaxxed";
                        break;
            case "1": tvVaccinationStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                        currentHealthStatus = "1st Jab";
                        break;
            case "2": tvVaccinationStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.darkBlue));
                        currentHealthStatus = "Vaxxed";
                        break;
            default: currentHealthStatus = "";
        }

        tvVaccinationStatus.setText(currentHealthStatus);
        tvVaccinationDate.setText(Utils.unixToReadableDate(userModel.getVaccineUpdateTimestamp()));

        // Health status picks the legend entry by position, in the same green, yellow, red, grey
        // order MainActivity uses. For example, status 2 paints the header and a 20-pixel border
        // with entry 2's colour. A status outside 0 to 3 leaves the layout's default colours. The
        // list must already hold the needed entry when this runs.
        switch(userModel.getHealthCheckData().status) {
            case 0 :
                rlHeader.setBackgroundColor(Color.parseColor(legendModelArrayList.get(0).getColorHex()));
                backgroundStroke.setStroke(20, Color.parseColor(legendModelArrayList.get(0).getColorHex()));
                break;

            case 1 :
                rlHeader.setBackgroundColor(Color.parseColor(legendModelArrayList.get(1).getColorHex()));
                backgroundStroke.setStroke(20, Color.parseColor(legendModelArrayList.get(1).getColorHex()));
                break;

            case 2 :
                rlHeader.setBackgroundColor(Color.parseColor(legendModelArrayList.get(2).getColorHex()));
                backgroundStroke.setStroke(20, Color.parseColor(legendModelArrayList.get(2).getColorHex()));
                break;

            case 3 :
                rlHeader.setBackgroundColor(Color.parseColor(legendModelArrayList.get(3).getColorHex()));
                backgroundStroke.setStroke(20, Color.parseColor(legendModelArrayList.get(3).getColorHex()));
                break;
        }
    }
}
