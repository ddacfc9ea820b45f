package app.repository;

import app.article.dao.ArticleDao;
import app.article.dao.FeedDao;

import com.sellara.rolly.App;
import com.sellara.rolly.entity.Feed;

/**
 * Run through runInTransaction, so deleting the old rows and inserting under the new id commit
 * together.
 */
public final class RenameFeedTask implements Runnable {

	public final Feed feed;
	public final String newId;

	public RenameFeedTask(Feed feed, String newId) {
		this.feed = feed;
		this.newId = newId;
	}

	@Override
	public final void run() {
		((ArticleDao) App.Companion.getDatabase().articleDao()).deleteByFeed(feed.getId());
		((FeedDao) FeedRepository.feedDao).deleteById(feed.getId());
		// This changes the caller's Feed object, which carries newId afterwards.
		feed.setId(newId);
		((FeedDao) FeedRepository.feedDao).insert(feed);
	}
}
