// Part of the billing stand-in (in place of the store's in-app billing): the products the app knows.
package app.resources.billing;

public class Products {
    public static final Product REMOVE_ADS = new Product("remove_ads");
    public static final Product ALL_PACKS = new Product("all_packs");

    /** The product with this id, or null for an unknown id. */
    public static Product find(String id) {
        for (Product product : new Product[]{REMOVE_ADS, ALL_PACKS}) {
            if (product.getId().equals(id)) {
                return product;
            }
        }
        return null;
    }
}
