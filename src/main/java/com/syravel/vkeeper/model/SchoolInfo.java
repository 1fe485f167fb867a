/*
 * Holds a school record: an ou value, a locality name, a description and a control list. The
 * locality name is a single field reached through two accessor pairs, one camel-case and one with
 * an underscore, so either name reads or writes the same value.
 */
package com.syravel.vkeeper.model;

import java.util.List;

public class SchoolInfo {

    private List<String> control;
    private String ou;
    private String localityName;
    private String description;

    public String getLocalityName() {
        return localityName;
    }

    public void setLocalityName(String localityName) {
        this.localityName = localityName;
    }

    public List<String> getControl() {
        return control;
    }

    public void setControl(List<String> control) {
        this.control = control;
    }

    public String getOu() {
        return ou;
    }

    public void setOu(String ou) {
        this.ou = ou;
    }

    /**
     * Returns the same field as getLocalityName, and the setter below writes that same field.
     */
    public String getLocality_name() {
        return localityName;
    }

    public void setLocality_name(String locality_name) {
        this.localityName = locality_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public SchoolInfo() {
    }

    /**
     * The control list is not set here and stays null until setControl is called.
     */
    public SchoolInfo(String ou, String locality_name, String description) {
        this.ou = ou;
        this.localityName = locality_name;
        this.description = description;
    }

    @Override
    public String toString() {
        // Prints the locality under the key locality_name and leaves the control list out.
        return "SchoolInfo{" +
                "ou='" + ou + '\'' +
                ", locality_name='" + localityName + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
