package app.adapter.pager.title.provider.api;

/** Gives the title of a pager's page. */
public interface PageTitleProvider {

    <T> CharSequence getTitle(int position, T item);
}
