/*
 * Supplies method shapes for the structure builder: a key getter with a matching setter, a getter
 * whose setter takes a different type, a nested bean getter, a generic list with add and remove
 * methods, an array getter, list-returning and void operations, a static method and two public
 * constructors.
 */
package oracle.adfinternal.model.adapter.bean;

import java.util.List;

import javax.persistence.Id;

import oracle.adf.model.adapter.bean.annotation.Property;

/** A bean for the structure and EJB data control tests. */
public class Shop
{
    public Shop() { }

    public Shop(String name) { }

    @Id
    public long getId() { return 0; }

    public void setId(long id) { }

    @Property(name = "label", value = "Shop name")
    public String getName() { return null; }

    /**
     * The int parameter does not match getName's String, which keeps the name attribute read-only.
     */
    public void setName(int name) { }

    public Address getAddress() { return null; }

    public List<Item> getItems() { return null; }

    public void addItem(Item item) { }

    public void removeItem(Item item) { }

    public String[] getTags() { return null; }

    public List<Item> findItems(String query) { return null; }

    public List<String> codes(Address address) { return null; }

    public void clear() { }

    public static void main(String[] args) { }
}

/**
 * Address and Item each expose a single getter, so recursive builds have exactly one property to
 * find in each.
 */
class Address
{
    public String getCity() { return null; }
}

class Item
{
    public String getSku() { return null; }
}
