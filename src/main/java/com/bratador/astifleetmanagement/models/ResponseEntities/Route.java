/*
 * Describes one route as a tree of plain objects: a Source start, a Destination end, an array of
 * Stoppages between them and an array of PathCoordinates for the drawn line, plus branch and
 * company identifiers. Each getter returns the stored reference itself, so changing a returned
 * array alters this Route.
 */
package com.bratador.astifleetmanagement.models.ResponseEntities;

public class Route {
	/**
	 * Each object field shares its name with its type; inside this class a bare Source in an
	 * expression means the field, not the class.
	 */
	private Source Source;

	private String Name;

	private String isShuttle;

	private PathCoordinates[] PathCoordinates;

	private String BranchName;

	private String CompanyId;

	private String Id;

	/**
	 * NoOfStops is stored separately from the Stoppages array, and nothing here keeps the two in
	 * step.
	 */
	private String NoOfStops;

	private Stoppages[] Stoppages;

	private Destination Destination;

	private String BranchId;

	public Source getSource() {
		return Source;
	}

	public void setSource(Source source) {
		Source = source;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getIsShuttle() {
		return isShuttle;
	}

	public void setIsShuttle(String isShuttle) {
		this.isShuttle = isShuttle;
	}

	public PathCoordinates[] getPathCoordinates() {
		return PathCoordinates;
	}

	public void setPathCoordinates(PathCoordinates[] pathCoordinates) {
		PathCoordinates = pathCoordinates;
	}

	public String getBranchName() {
		return BranchName;
	}

	public void setBranchName(String branchName) {
		BranchName = branchName;
	}

	public String getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(String companyId) {
		CompanyId = companyId;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getNoOfStops() {
		return NoOfStops;
	}

	public void setNoOfStops(String noOfStops) {
		NoOfStops = noOfStops;
	}

	public Stoppages[] getStoppages() {
		return Stoppages;
	}

	public void setStoppages(Stoppages[] stoppages) {
		Stoppages = stoppages;
	}

	public Destination getDestination() {
		return Destination;
	}

	public void setDestination(Destination destination) {
		Destination = destination;
	}

	public String getBranchId() {
		return BranchId;
	}

	public void setBranchId(String branchId) {
		BranchId = branchId;
	}

	@Override
	public String toString() {
		// Arrays concatenated into a string print their type and identity hash rather than their
		// elements, while Source and Destination contribute their own toString output.
		return "ClassPojo [Source = " + Source + ", Name = " + Name + ", isShuttle = " + isShuttle + ", PathCoordinates = " + PathCoordinates + ", BranchName = " + BranchName + ", CompanyId = " + CompanyId + ", Id = " + Id + ", NoOfStops = " + NoOfStops + ", Stoppages = " + Stoppages + ", Destination = " + Destination + ", BranchId = " + BranchId + "]";
	}
}
