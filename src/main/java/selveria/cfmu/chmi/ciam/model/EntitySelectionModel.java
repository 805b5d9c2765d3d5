package selveria.cfmu.chmi.ciam.model;

/**
 * An entity with a selected flag (a row of a unit or filter check list). Two models are equal
 * when their entities are equal, whatever their flags.
 *
 * @param <T> the type of the entity
 */
public class EntitySelectionModel<T> {

    private final T entity;

    private boolean selected;

    /**
     * Creates a model.
     *
     * @param entity the entity
     * @param selected whether it is selected
     */
    public EntitySelectionModel(T entity, boolean selected) {
        this.entity = entity;
        this.selected = selected;
    }

    /**
     * @return the entity
     */
    public T getEntity() {
        return entity;
    }

    /**
     * @return whether the entity is selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * @param selected whether the entity is selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EntitySelectionModel)) {
            return false;
        }
        Object other = ((EntitySelectionModel<?>) obj).entity;
        // The selected flag is left out of equals and hashCode. Toggling it keeps the model
        // findable in a hash set, and contains matches by entity alone.
        return (entity == null) ? other == null : entity.equals(other);
    }

    @Override
    public int hashCode() {
        return (entity == null) ? 0 : entity.hashCode();
    }
}
