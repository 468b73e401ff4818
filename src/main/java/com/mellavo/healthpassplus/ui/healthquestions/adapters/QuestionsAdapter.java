/*
 * Shows one card per health question with its text, a nested answers list and a next button that
 * appears only on the last card. onCreateViewHolder keeps the parent's context in a field, and
 * onBindViewHolder uses it to give each nested answers list its own vertical layout manager.
 */
package com.mellavo.healthpassplus.ui.healthquestions.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.model.company.healthQuestions.HealthQuestionModel;

import java.util.ArrayList;

public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.ViewHolder>{

    private ArrayList<HealthQuestionModel> hqmList;
    private Context context;
    private String mainColor;

    public QuestionsAdapter(ArrayList<HealthQuestionModel> hqmList, String color) {
        this.hqmList = hqmList;
        this.mainColor = color;
    }

    @Override
    public QuestionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored because onBindViewHolder needs a context for the nested LinearLayoutManager.
        context = parent.getContext();

        View cardView = LayoutInflater.from(context)
                .inflate(R.layout.card_health_questions, parent, false);

        QuestionsAdapter.ViewHolder viewHolder = new QuestionsAdapter.ViewHolder(cardView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(QuestionsAdapter.ViewHolder holder, int position) {
        //Hide next button
        holder.btnNext.setVisibility(View.GONE);
        // Color.parseColor throws IllegalArgumentException if mainColor is not a valid colour
        // string.
        holder.btnNext.setBackgroundColor(Color.parseColor(mainColor));
        //Binding Health Question text to element
        holder.tvQuestion.setText(hqmList.get(position).getQuestion());

        //Setting layout manager on Answers recyclerview
        holder.rvAnswers.setLayoutManager(new LinearLayoutManager(context));

        // Only the final index shows the button, e.g. position 4 of 5 questions; every other card
        // keeps the GONE set above.
        if(position == hqmList.size() - 1){
            //last question
            holder.btnNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return hqmList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so no card holder, nested list included, is reused
        // for another question.
        return position;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvQuestion;
        public RecyclerView rvAnswers;
        public Button btnNext;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvQuestion = itemView.findViewById(R.id.tv_question);
            rvAnswers = itemView.findViewById(R.id.rv_answers);
            btnNext = itemView.findViewById(R.id.btn_next);
        }
    }
}
