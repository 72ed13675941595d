/*
 * Holds one training-class entry: image, ID and name, sign-up and class start and end dates as
 * text, synopsis, teacher, credit values, user count, an IsUp int and four values typed as Object.
 * Each field has a getter and setter that read or assign it directly, with no checks. Unset ints
 * read as 0 and every other field reads as null until set.
 */
package com.torvera.bean;

public class TrainClassInfoListBean {

    private String Img;
    private String Id;
    private String Name;
    private String SignEndDate;
    private String SignStartDate;
    private String EndDate;
    /**
     * TeachingPlan, Organizers, Address and Target are typed Object, so they accept any value,
     * including null; a caller must check the runtime type before casting, or a ClassCastException
     * follows.
     */
    private Object TeachingPlan;
    private String Synopsis;
    /**
     * Credit and CourseTotalCredit are ints while TotalCredit is a String, so comparing them needs
     * the string parsed first.
     */
    private int Credit;

    /**
     * These accessors come before the TotalCredit field declaration, which Java allows because
     * methods can use a field declared anywhere in the class.
     */
    public String getTotalCredit() {
        return TotalCredit;
    }

    public void setTotalCredit(String totalCredit) {
        TotalCredit = totalCredit;
    }

    private String TotalCredit;
    private String StartDate;
    private Object Organizers;
    private Object Address;
    private String MainID;
    private Object Target;
    private int CourseTotalCredit;
    private String Teacher;
    /**
     * UserCount reads as 0 until set, so a class with no users and an unfilled entry look the
     * same.
     */
    private int UserCount;
    private int IsUp;

    public String getImg() {
        return Img;
    }

    /**
     * The parameter shares the field's name, so this is needed; a bare Img = Img would assign the
     * parameter to itself and leave the field unchanged.
     */
    public void setImg(String Img) {
        this.Img = Img;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getSignEndDate() {
        return SignEndDate;
    }

    public void setSignEndDate(String SignEndDate) {
        this.SignEndDate = SignEndDate;
    }

    public String getSignStartDate() {
        return SignStartDate;
    }

    public void setSignStartDate(String SignStartDate) {
        this.SignStartDate = SignStartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public Object getTeachingPlan() {
        return TeachingPlan;
    }

    public void setTeachingPlan(Object TeachingPlan) {
        this.TeachingPlan = TeachingPlan;
    }

    public String getSynopsis() {
        return Synopsis;
    }

    public void setSynopsis(String Synopsis) {
        this.Synopsis = Synopsis;
    }

    public int getCredit() {
        return Credit;
    }

    public void setCredit(int Credit) {
        this.Credit = Credit;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public Object getOrganizers() {
        return Organizers;
    }

    public void setOrganizers(Object Organizers) {
        this.Organizers = Organizers;
    }

    public Object getAddress() {
        return Address;
    }

    public void setAddress(Object Address) {
        this.Address = Address;
    }

    public String getMainID() {
        return MainID;
    }

    public void setMainID(String MainID) {
        this.MainID = MainID;
    }

    public Object getTarget() {
        return Target;
    }

    public void setTarget(Object Target) {
        this.Target = Target;
    }

    public int getCourseTotalCredit() {
        return CourseTotalCredit;
    }

    public void setCourseTotalCredit(int CourseTotalCredit) {
        this.CourseTotalCredit = CourseTotalCredit;
    }

    public String getTeacher() {
        return Teacher;
    }

    public void setTeacher(String Teacher) {
        this.Teacher = Teacher;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int UserCount) {
        this.UserCount = UserCount;
    }

    public int getIsUp() {
        return IsUp;
    }

    public void setIsUp(int IsUp) {
        this.IsUp = IsUp;
    }
}
