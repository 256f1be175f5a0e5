package app.medical;

import app.contract.Listable;

import java.util.ArrayList;
import java.util.List;

/**
 * Equality and hashCode take only the id.
 */
public class Patient implements Listable{
    private String name, expertise, phone, ico, street, city, postalCode, openingHours, icp;
    private String createDate;
    private int fromService;
    private long id;
    private Institution institution;
    private LabeledValueList primaryContact, secondaryContact, tertiaryContact;

    /**
     * An id of -1 marks a patient that has not been saved. The remaining strings are empty, so
     * getDetail can read them without a null check.
     */
    public Patient() {
        this(-1,"","","","","","","","");
    }

    public Patient(long id,String name, String phone, String ico, String icp, String expertise, String street, String city, String postalCode) {
        this.fromService=0;
        this.id=id;
        this.name=name;
        this.phone=phone;
        this.ico=ico;
        this.icp=icp;
        this.expertise=expertise;
        this.street=street;
        this.city=city;
        this.postalCode=postalCode;
    }

    // Merges the lower-level contact lists into the highest available one and joins it line by line.
    private String buildSummary(){
        StringBuilder builder = new StringBuilder();
        List<String> tertiaryList = new ArrayList<>(),
                secondaryList = new ArrayList<>(),
                primaryList = new ArrayList<>();
        // Records how many contact levels are merged (1 to 3); the highest non-null level becomes
        // the base list.
        int levelCount=0;
        if (tertiaryContact!=null) {
            levelCount=3;
            primaryList = tertiaryContact.getItems("3");
        } else if (secondaryContact!=null) {
            levelCount=2;
            primaryList = secondaryContact.getItems("2");
        } else if (primaryContact!=null) {
            levelCount=1;
            primaryList = primaryContact.getItems("1") ;
        }
        // The base list itself is changed in place, because it is the list returned by getItems.
        if (primaryList!=null) {
            if (levelCount>1) {
                switch (levelCount) {
                    case 3:
                        if (secondaryContact!=null) {
                            secondaryList = secondaryContact.getItems("2") ;
                            if (primaryContact!=null)
                                tertiaryList = primaryContact.getItems("1") ;
                            else
                                levelCount=2;
                        } else if (primaryContact!=null) {
                            secondaryList = primaryContact.getItems("1") ;
                        } else
                            levelCount = 1;
                        break;
                    case 2:
                        if (primaryContact!=null) {
                            secondaryList = primaryContact.getItems("1") ;
                        } else
                            levelCount = 1;
                }
                // Each lower list is read as flat pairs: even index = label, odd index = value. If
                // a label already appears in the base list, the value is inserted right after that
                // match. Otherwise the pair is appended at the end. A lower list with an odd
                // length fails on contactList.get(a + 1).
                for (int o=0;o<levelCount-1;o++) {
                    List<String> contactList = new ArrayList<>();
                    switch (o) {
                        case 0:
                            contactList=secondaryList;
                            break;
                        case 1:
                            contactList=tertiaryList;
                            break;
                    }
                    // The merge loop needs an entry in the base list to compare with, so an empty
                    // base list takes the lower list as it is.
                    if (primaryList.isEmpty()) {
                        primaryList.addAll(contactList);
                        continue;
                    }
                    for (int a=0;a<contactList.size();a++) {
                        if (a==0||a%2==0)
                            for (int b=0;b<primaryList.size();b++) {
                                if (primaryList.get(b).equalsIgnoreCase(contactList.get(a))) {
                                    primaryList.add(b + 1, contactList.get(a + 1));
                                    break;
                                } else {
                                    if (b==primaryList.size()-1) {
                                        primaryList.add(contactList.get(a));
                                        primaryList.add(contactList.get(a+1));
                                        break;
                                    }
                                }
                            }
                    }
                }
            }
            // Joins the entries with newlines, with no newline after the last one.
            for (int a=0;a<primaryList.size();a++) {
                if (a==primaryList.size()-1) {
                    builder.append(primaryList.get(a));
                    break;
                } else {
                    builder.append(primaryList.get(a)).append("\n");
                }
            }
        }
        return builder.toString();
    }


    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public void setIcp(String icp) {
        this.icp = icp;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public String getDetail() {
        // Builds "city, street, tel:phone", leaving out empty parts. A null field throws an
        // exception.
        return ((!city.isEmpty() && !city.equals("")) ? city : "") + ((!street.isEmpty() && !street.equals("")) ? ", " + street : "") + ((!phone.isEmpty() && !phone.equals("")) ? ", tel:" + phone : "");
    }

    public String getCity() {
        return city;
    }

    public Institution getInstitution() {
        return institution;
    }

    public String getExpertise() {
        return expertise;
    }

    /**
     * Only the id is compared, so two unsaved patients (id -1) count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Patient && id == ((Patient) obj).getId();
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }

    public int getFromService() {return fromService;}

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIco() {
        return ico;
    }

    public String getPhone() {
        return phone;
    }

    public String getStreet() {
        return street;
    }

    /**
     * Codes "1", "2" and "3" map to the three contact levels. Any other code returns null.
     */
    public LabeledValueList getContact(String code) {
        if (code.equalsIgnoreCase("1"))
            return primaryContact;
        else if (code.equalsIgnoreCase("2"))
            return secondaryContact;
        else if (code.equalsIgnoreCase("3"))
            return tertiaryContact;
        return null;
    }

    /**
     * Opening hours that are null or empty fall back to the merged summary of the hour lists.
     */
    public String getOpeningHours() {
        String text;
        if (openingHours ==null)
            text = buildSummary();
        else if (openingHours.equals(""))
            text = buildSummary();
        else
            text = openingHours;
        return text;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setInstitution(Institution institution) {
        this.institution = institution;
    }

    public void setExpertise(String expertise) {
        this.expertise = expertise;
    }

    public void setFromService(int fromService) {
        this.fromService=fromService;
    }

    @Override
    public String toString() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * An unknown code is ignored without notice.
     */
    public void setContact(LabeledValueList contact, String code) {
        if (code.equalsIgnoreCase("1"))
            primaryContact = contact;
        else if (code.equalsIgnoreCase("2"))
            secondaryContact = contact;
        else if (code.equalsIgnoreCase("3"))
            tertiaryContact = contact;
    }
}
