/*
 * Holds one company entry as CompanyRepository reads it from companyCodes/<code>: a code, a login
 * type, and three nested models for notifications, project settings and the questionnaire. The
 * database client fills it by matching each child key to the bean property of the same name, so
 * keys and getter and setter names must stay in step.
 */
package com.mellavo.healthpassplus.model.company;

import com.mellavo.healthpassplus.model.company.healthQuestions.HealthQuestionModel;
import com.mellavo.healthpassplus.model.company.projectSettings.ProjectSettingsModel;

public class CompanyModel {

    String companyCode;
    String loginType;
    NotificationsModel notifications;
    ProjectSettingsModel projectSettings;
    HealthQuestionModel questionnaire;

    /**
     * The database client needs this no-argument constructor: getValue builds an empty instance
     * here and then calls the setters, and any key absent in the database leaves its field null.
     */
    public CompanyModel() {
    }

    public CompanyModel(String companyCode, String loginType, NotificationsModel notifications, ProjectSettingsModel projectSettings, HealthQuestionModel questionnaire) {
        this.companyCode = companyCode;
        this.loginType = loginType;
        this.notifications = notifications;
        this.projectSettings = projectSettings;
        this.questionnaire = questionnaire;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public NotificationsModel getNotifications() {
        return notifications;
    }

    public void setNotifications(NotificationsModel notifications) {
        this.notifications = notifications;
    }

    public ProjectSettingsModel getProjectSettings() {
        return projectSettings;
    }

    public void setProjectSettings(ProjectSettingsModel projectSettings) {
        this.projectSettings = projectSettings;
    }

    public HealthQuestionModel getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(HealthQuestionModel questionnaire) {
        this.questionnaire = questionnaire;
    }
}
