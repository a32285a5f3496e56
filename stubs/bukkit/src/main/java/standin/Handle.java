// Stand-in (see README): the server-side entity behind a CraftEntity; each version names its subclasses.
package standin;

public class Handle {
    public final BaseEntity bukkit;

    public Handle(BaseEntity bukkit) { this.bukkit = bukkit; }

    public int getId() { return bukkit.getEntityId(); }

    /** Stands in for the entity's synchronised data, which a metadata packet carries. */
    public Object getDataWatcher() { return bukkit; }
}
