/*
 * One settings row with a title, a subtitle and a subject string, plus two flags: whether a
 * checkbox is shown and whether it is checked. All five values are passed to the only constructor,
 * and the setters can change any of them afterwards.
 */
package radio.pps.android.com.radio.Pojo;

public class SettingsBean {

    private String title, subtitle, subject;
    /**
     * The only constructor assigns both flags, so these false initializers are always overwritten.
     */
    private boolean showCheckBox = false, checkBoxStatus = false;

    /**
     * There is no no-argument constructor, so every row must be built with all five values given.
     */
    public SettingsBean(String title, String subtitle, String subject, boolean showCheckBox, boolean checkBoxStatus) {
        this.title = title;
        this.subtitle = subtitle;
        this.subject = subject;
        this.showCheckBox = showCheckBox;
        this.checkBoxStatus = checkBoxStatus;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCheckBoxStatus() {
        return checkBoxStatus;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    /**
     * Changes the checked state in place, so code holding this row sees the new value.
     */
    public void setCheckBoxStatus(boolean checkBoxStatus) {
        this.checkBoxStatus = checkBoxStatus;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
