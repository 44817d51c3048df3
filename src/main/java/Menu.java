/**
 * A list of entry names. The Sprite constructor asks it whether it holds an image name.
 */
public class Menu {
    public String[] names;

    /**
     * The index of the entry with this name, or -1 when there is none.
     */
    public int indexOfName(String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
