// Stands for androidx.core's Person under the short names the chat push calls: s.a is its builder,
// whose field a holds the name; person is the real Person that build() made.
package x0.i.b;

import androidx.core.app.Person;
import androidx.core.graphics.drawable.IconCompat;

public final class s {
    public final Person person;

    s(Person person) { this.person = person; }

    public static final class a {
        public CharSequence a;
        private IconCompat icon;

        public a setIcon(IconCompat icon) { this.icon = icon; return this; }

        public s build() { return new s(new Person.Builder().setName(a).setIcon(icon).build()); }
    }
}
