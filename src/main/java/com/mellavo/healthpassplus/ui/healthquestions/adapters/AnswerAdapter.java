/*
 * Renders one question's answer choices as checkboxes and records the picked answers and their
 * score in a SharedPreferences editor handed in by the caller. The constructor wipes that editor's
 * values, so each adapter starts with nothing saved. In multi-selection mode each check or uncheck
 * updates the running score and answer list fields and rewrites both keys. In single-selection
 * mode a click only remembers the position and rebinds every row, and the bind of the selected row
 * is what saves its answer and score.
 */
package com.mellavo.healthpassplus.ui.healthquestions.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.model.company.healthQuestions.ChoicesModel;

import java.util.ArrayList;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {
    /**
     * Running total for multi-selection only, e.g. checking choices scored 2 and 3 gives 5, and
     * unchecking the 2 leaves 3.
     */
    private int score = 0;
    /**
     * Answer texts of checked choices in the order they were checked, saved joined by "@".
     */
    private ArrayList<String> answerList = new ArrayList<String>();
    private boolean isMultiSelection;
    private ArrayList<ChoicesModel> choicesList;
    private Context context;
    private SharedPreferences.Editor answerPrefs; //For answers and score
    private int selectedPosition = -1; // no selection by default
    /**
     * Parsed with Color.parseColor on every checked bind, which throws IllegalArgumentException
     * for a malformed colour string.
     */
    private String color;

    public AnswerAdapter(ArrayList<ChoicesModel> choicesList, boolean isMultiSelection, Context context, SharedPreferences.Editor answerPrefs, String color) {
        this.choicesList = choicesList;
        this.isMultiSelection = isMultiSelection;
        this.context = context;
        this.answerPrefs = answerPrefs;
        this.color = color;
        // Works with getItemId, which returns the position as the id.
        setHasStableIds(true);

        //empty previous score and answer list
        answerPrefs.clear();
        // clear() removes every key in the editor's preferences file, not only "score" and
        // "answerList", and apply() writes asynchronously.
        answerPrefs.apply();
    }

    @Override
    public AnswerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View answersView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.button_answers, parent, false);

        AnswerAdapter.ViewHolder viewHolder = new AnswerAdapter.ViewHolder(answersView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.cbAnswer.setText(choicesList.get(position).displayAnswer);

        if(isMultiSelection){
            //Multiple Answers
            holder.cbAnswer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        holder.cbAnswer.setBackgroundColor(Color.parseColor(color)); //change bg on checked
                        holder.cbAnswer.setTextColor(holder.itemView.getContext().getColor(R.color.white));

                        answerList.add(choicesList.get(position).answer);
                        // Adding on check and subtracting on uncheck keeps score equal to the sum
                        // over checked rows.
                        score += choicesList.get(position).score;
                    }else{
                        holder.cbAnswer.setBackgroundColor(holder.itemView.getContext().getColor(R.color.white)); //change bg on unchecked
                        holder.cbAnswer.setTextColor(holder.itemView.getContext().getColor(R.color.black));

                        // remove(Object) drops only the first equal string, so two choices with
                        // the same answer text share entries.
                        answerList.remove(choicesList.get(position).answer);
                        score -= choicesList.get(position).score;
                    }
                    //save answers
                    answerPrefs.putInt("score", score);
                    // E.g. checked answers "Yes" then "Fever" are stored as "Yes@Fever".
                    answerPrefs.putString("answerList", TextUtils.join("@",answerList));
                    answerPrefs.apply();
                }
            });

        }else{

            //Single Answer
        holder.cbAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is stored; the previously selected row is unchecked when
                // notifyDataSetChanged rebinds every row.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

            // The selected row overwrites "score" with its own choice score and "answerList" with
            // its answer plus a trailing "@", e.g. "No@".
            if(selectedPosition == position){
                holder.cbAnswer.setChecked(true);
                holder.cbAnswer.setBackgroundColor(Color.parseColor(color));
                holder.cbAnswer.setTextColor(holder.itemView.getContext().getColor(R.color.white));

                //save answer and score
                answerPrefs.putInt("score", ((int) choicesList.get(position).score));
                answerPrefs.putString("answerList", choicesList.get(position).answer.concat("@"));
            }else{
                // Explicitly unchecking keeps each box in step with selectedPosition, since a
                // click also toggles the box itself.
                holder.cbAnswer.setChecked(false);
                holder.cbAnswer.setBackgroundColor(holder.itemView.getContext().getColor(R.color.white));
                holder.cbAnswer.setTextColor(holder.itemView.getContext().getColor(R.color.black));
            }
            answerPrefs.apply();
        }
    }

    @Override
    public int getItemCount() {
        return choicesList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position means a holder, and the listener set on it, is never
        // reused for a different row.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox cbAnswer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            cbAnswer = itemView.findViewById(R.id.cb_answer);
        }

    }

}
