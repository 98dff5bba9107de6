/*
 * Plain data holder for one entry of RatingPojoModel's value list: a rating value and value name,
 * a rating name, a template id and name, and a master rating id, all Strings set and read without
 * checks.
 */
package com.bratador.astifleetmanagement.models.RatingModel;

public class RatingTypeValue
{
    private String RatingValueName;

    private String RatingName;

    private String RatingValue;

    private String TemplateName;

    /**
     * Same field name as in RatingPojoModel; nothing here keeps the two in step.
     */
    private String MasterRatingId;

    /**
     * A String, the same element type as the RatingTemplateIds list in RatingSubmitDataPojo.
     */
    private String TemplateId;

    public String getRatingValueName ()
    {
        return RatingValueName;
    }

    public String getRatingName ()
    {
        return RatingName;
    }

    public String getRatingValue ()
    {
        return RatingValue;
    }

    public String getTemplateName ()
    {
        return TemplateName;
    }

    public String getMasterRatingId ()
    {
        return MasterRatingId;
    }

    public String getTemplateId ()
    {
        return TemplateId;
    }

    public void setRatingValueName (String RatingValueName)
    {
        this.RatingValueName = RatingValueName;
    }

    public void setRatingName (String RatingName)
    {
        this.RatingName = RatingName;
    }

    public void setRatingValue (String RatingValue)
    {
        this.RatingValue = RatingValue;
    }

    public void setTemplateName (String TemplateName)
    {
        this.TemplateName = TemplateName;
    }

    public void setMasterRatingId (String MasterRatingId)
    {
        this.MasterRatingId = MasterRatingId;
    }

    public void setTemplateId (String TemplateId)
    {
        this.TemplateId = TemplateId;
    }

    /**
     * Prints all six fields in declaration order after the shared ClassPojo label.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [RatingValueName = "+RatingValueName+", RatingName = "+RatingName+", RatingValue = "+RatingValue+", TemplateName = "+TemplateName+", MasterRatingId = "+MasterRatingId+", TemplateId = "+TemplateId+"]";
    }
}
