/*
 * Contact record with public string fields for a contact's details, plus a checked flag kept in an
 * RxJava BehaviorSubject so views can read it now and also watch it change. setIsChecked pushes
 * values, isChecked reads the latest one, and getIsCheckedObservable emits only when the value
 * changes.
 */
package com.evrebex.scorpion.teams.module.contacts;

import androidx.annotation.Keep;

import com.synevel.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

@Keep
public class ContactsBean {

    public static final int MH = 1;
    public static final int TC01 = 2;
    //MSA
    public static final int MSA = 3;

    public String reason;
    public String systemId;
    public String contactId;
    public String displayName;
    public String jobTitle;
    public String mobile;
    public String remark;
    public String avatar;
    public String createTime;
    public String contactCreateTime;
    public String from;
    public String company;
    public String _id;
    public String department;
    public String isFriend;
    public String staffId;
    public String email;
    /**
     * Defaults to -1, which matches none of MH, TC01 or MSA.
     */
    public int type = -1;
    public String lastLeaveTime;

    /**
     * Starts as false, so isChecked and new subscribers see false before any setIsChecked call.
     */
    private final BehaviorSubject<Boolean> isCheckedSubject = BehaviorSubject.createDefault(false);
    /**
     * One shared stream; distinctUntilChanged drops repeats, so setting true twice emits true only
     * once to each subscriber.
     */
    private final Observable<Boolean> isCheckedSubjectObservable =
            isCheckedSubject.distinctUntilChanged();

    public final Observable<Boolean> getIsCheckedObservable() {
        return isCheckedSubjectObservable;
    }

    public final boolean isChecked() {

        Boolean isCheck = isCheckedSubject.getValue();
        // getValue() returns null when the subject holds no value; that case is logged and read as
        // unchecked.
        if (isCheck != null) {
            return isCheck;
        } else {
            Logger.verbose("ContactsBean", "isCheck is null", new Object[0]);
            return false;
        }
    }

    public final void setIsChecked(boolean flag) {
        isCheckedSubject.onNext(flag);

    }

    public ContactsBean() {
    }

    public ContactsBean(String reason, String systemId, String contactId, String displayName,
                        String jobTitle, String mobile, String remark, String avatar, String createTime,
                        String contactCreateTime, String from, String company, String isFriend,
                        String id, String department, String staffId, String email, String lastLeaveTime) {
        this.reason = reason;
        this.systemId = systemId;
        this.contactId = contactId;
        this.displayName = displayName;
        this.jobTitle = jobTitle;
        this.mobile = mobile;
        this.remark = remark;
        this.avatar = avatar;
        this.createTime = createTime;
        this.contactCreateTime = contactCreateTime;
        this.from = from;
        this.company = company;
        this.isFriend = isFriend;
        // The id parameter fills the _id field; type is not a parameter, so it stays -1.
        this._id = id;
        this.department = department;
        this.staffId = staffId;
        this.email = email;
        this.lastLeaveTime = lastLeaveTime;
    }
}
