// Stands for androidx Person under its short name: s.a is its builder (field a the name, setIcon, build).
package x0.i.b;

import androidx.core.app.Person;
import androidx.core.graphics.drawable.IconCompat;

public class s {
    final Person person;

    s(Person person) { this.person = person; }

    public static class a {
        public CharSequence a;
        private IconCompat icon;

        public a setIcon(IconCompat icon) { this.icon = icon; return this; }

        public s build() { return new s(new Person.Builder().setName(a).setIcon(icon).build()); }
    }
}
