// Stand-in for io.github.luizgrp:sectionedrecyclerviewadapter (not served): a section without loading/failed states.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {
    public StatelessSection(SectionParameters parameters) {
        super(parameters);
    }
}
