// Part of the billing stand-in (in place of the store's in-app billing): one product the app can sell.
package app.resources.billing;

public class Product {
    private final String id;

    Product(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
